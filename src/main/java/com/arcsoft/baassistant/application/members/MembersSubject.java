/*
 * Contract for adding, removing and notifying member list observers, implemented by
 * MembersListModel.
 */
package com.arcsoft.baassistant.application.members;

public interface MembersSubject {
	  public void registerObserver(MembersObserver o);
	  public void removeObserver(MembersObserver o);
	  public void notifyObservers();
}
