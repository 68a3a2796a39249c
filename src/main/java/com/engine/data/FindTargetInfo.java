/*
 * Holds one year's row of twelve monthly Float values with a type code, store number and staff ID,
 * filled by setters and read field by field or by month number through getM. The monthly values
 * are boxed, so a month never set reads back as null, while the int fields start at 0.
 */
package com.engine.data;

public class FindTargetInfo {
	/**
	 * Kept as a String and never parsed, so nothing here checks its format.
	 */
	private String Year;
	private int Type;
	private int StoreID;
	private String StaffID;
	/**
	 * M01 through M12 answer months 1 through 12 in getM; a null entry means no value was set for
	 * that month.
	 */
	private Float M01;
	private Float M02;
	private Float M03;
	private Float M04;
	private Float M05;
	private Float M06;
	private Float M07;
	private Float M08;
	private Float M09;
	private Float M10;
	private Float M11;
	private Float M12;
	public String getYear() {
		return Year;
	}
	public void setYear(String year) {
		Year = year;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public int getStoreID() {
		return StoreID;
	}
	public void setStoreID(int storeID) {
		StoreID = storeID;
	}
	public String getStaffID() {
		return StaffID;
	}
	public void setStaffID(String staffID) {
		StaffID = staffID;
	}
	public Float getM01() {
		return M01;
	}
	public void setM01(Float m01) {
		M01 = m01;
	}
	public Float getM02() {
		return M02;
	}
	public void setM02(Float m02) {
		M02 = m02;
	}
	public Float getM03() {
		return M03;
	}
	public void setM03(Float m03) {
		M03 = m03;
	}
	public Float getM04() {
		return M04;
	}
	public void setM04(Float m04) {
		M04 = m04;
	}
	public Float getM05() {
		return M05;
	}
	public void setM05(Float m05) {
		M05 = m05;
	}
	public Float getM06() {
		return M06;
	}
	public void setM06(Float m06) {
		M06 = m06;
	}
	public Float getM07() {
		return M07;
	}
	public void setM07(Float m07) {
		M07 = m07;
	}
	public Float getM08() {
		return M08;
	}
	public void setM08(Float m08) {
		M08 = m08;
	}
	public Float getM09() {
		return M09;
	}
	public void setM09(Float m09) {
		M09 = m09;
	}
	public Float getM10() {
		return M10;
	}
	public void setM10(Float m10) {
		M10 = m10;
	}
	public Float getM11() {
		return M11;
	}
	public void setM11(Float m11) {
		M11 = m11;
	}
	public Float getM12() {
		return M12;
	}
	public void setM12(Float m12) {
		M12 = m12;
	}
	
	// any month outside 1..11 yields the December value
	public Float getM(int Month){
		// Starts null, but every branch overwrites it, so the result is null only when the chosen
		// month field is null; a caller unboxing it to float would then get a
		// NullPointerException. Example: getM(3) returns M03, while getM(0), getM(13) and getM(-1)
		// all fall to the default branch.
		Float MonthData=null;
		switch (Month){
			case 1:
				MonthData= this.getM01();
				break;
			case 2:
				MonthData= this.getM02();
				break;
			case 3:
				MonthData= this.getM03();
				break;
			case 4:
				MonthData= this.getM04();
				break;
			case 5:
				MonthData= this.getM05();
				break;
			case 6:
				MonthData= this.getM06();
				break;
			case 7:
				MonthData= this.getM07();
				break;
			case 8:
				MonthData= this.getM08();
				break;
			case 9:
				MonthData= this.getM09();
				break;
			case 10:
				MonthData= this.getM10();
				break;
			case 11:
				MonthData= this.getM11();
				break;
			default:
				MonthData= this.getM12();
				break;
		}
		return MonthData;
	}
	public void URLDecode(){
		
	}
}
