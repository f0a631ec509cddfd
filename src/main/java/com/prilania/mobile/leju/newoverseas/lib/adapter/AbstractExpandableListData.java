/*
 * Lets a group object hand its child items to the expandable adapter.
 */
package com.prilania.mobile.leju.newoverseas.lib.adapter;

import java.util.List;

public interface AbstractExpandableListData<T> {
    List<T> getSectionDatas();
}
