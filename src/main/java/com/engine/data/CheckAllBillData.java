/*
 * Groups check bills with a date-time, a name, a staff id and a counter. The Bill list starts
 * empty and grows only through addBill; Number starts at 0 and changes only through setNumber and
 * addNumber, independent of the list size.
 */
package com.engine.data;

import java.util.ArrayList;
import java.util.List;

public class CheckAllBillData {
	private String DateTime;
	private String Name;
    private String StaffID;
    public String getDateTime() {
		return DateTime;
	}

	public void setDateTime(String dateTime) {
		DateTime = dateTime;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getStaffID() {
		return StaffID;
	}

	public void setStaffID(String staffID) {
		StaffID = staffID;
	}

	private int Number = 0;
    private List<BillInfo> Bill = new ArrayList<BillInfo>();
	public int getNumber() {
		return Number;
	}
	public void setNumber(int number) {
		Number = number;
	}
	public void addNumber(){
		++Number;
	}
	/**
	 * An index outside 0 to size-1 throws IndexOutOfBoundsException.
	 */
	public BillInfo getBill(int index) {
		return Bill.get(index);
	}
	/**
	 * Returns the live list, so additions made through it also show up in getBill(index).
	 */
	public List<BillInfo> getBill() {
		return Bill;
	}
	public void addBill(BillInfo bill) {
		Bill.add(bill);
	}
}
