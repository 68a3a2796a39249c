/*
 * Holds the member list and pushes it to registered observers whenever a mutator runs. Each add,
 * remove, clear or replace ends in membersListChanged. That method calls every observer in
 * registration order, passing the same live list object.
 */
package com.arcsoft.baassistant.application.members;

import com.engine.data.ConsumerInfo;

import java.util.ArrayList;
import java.util.List;

public class MembersListModel implements MembersSubject{
	private List<ConsumerInfo> mMembersList = new ArrayList<ConsumerInfo>();
	
	private ArrayList<MembersObserver> mObservers;
	
	public MembersListModel() {
		mObservers = new ArrayList<MembersObserver>();	
	}
	
	/**
	 * Returns the live list, so edits made through it reach no observer.
	 */
	public List<ConsumerInfo> getMembersList() {
		return mMembersList;
	}

	public void setMembersList(List<ConsumerInfo> MembersList) {
		this.mMembersList = MembersList;
		membersListChanged();
	}

	public void addOneInMembersList(ConsumerInfo itemModel) {
		mMembersList.add(itemModel);
		membersListChanged();
	}
	
	/**
	 * Removes only the first entry equal to the argument, and notifies observers even when nothing
	 * matched.
	 */
	public void subtractOneInMembersList(ConsumerInfo itemModel) {
		int index = mMembersList.indexOf(itemModel);
		if (index >= 0) {
			mMembersList.remove(index);
		}
		membersListChanged();
	}
	
	public void ClearAllInMembersList(){
		mMembersList.clear();
		membersListChanged();
	}

	@Override
	public void registerObserver(MembersObserver o) {
		// Duplicates are allowed, and an observer registered twice is notified twice.
		mObservers.add(o);		
	}
	
	@Override
	public void removeObserver(MembersObserver o) {
		int index = mObservers.indexOf(o);
		if (index >= 0) {
			mObservers.remove(index);
		}		
	}
	
	@Override
	public void notifyObservers() {
		for (int i = 0; i < mObservers.size(); i++) {
			MembersObserver observer = (MembersObserver)mObservers.get(i);
			observer.updateMembers(mMembersList);
		}		
	}
    
	public void membersListChanged() {
		notifyObservers();
	}
    

}
