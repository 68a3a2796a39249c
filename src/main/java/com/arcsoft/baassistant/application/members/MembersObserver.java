/*
 * Callback that MembersListModel calls with its live member list on every change.
 */
package com.arcsoft.baassistant.application.members;

import com.engine.data.ConsumerInfo;

import java.util.List;

public interface MembersObserver {
	
    public void updateMembers(List<ConsumerInfo> membersList);
    
}
