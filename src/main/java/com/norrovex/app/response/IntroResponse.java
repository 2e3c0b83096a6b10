/*
 * Gson reply carrying two lists together, groups and users. Each starts empty, so a missing key
 * leaves an empty list instead of null, and the shared status fields come from BaseResponse.
 */
package com.norrovex.app.response;

import com.norrovex.app.model.GroupListModel;
import com.norrovex.app.model.MembersModel;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IntroResponse extends BaseResponse {

    @Expose
    @SerializedName("groups")
    private List<GroupListModel> groupslist = new ArrayList<>();

    @Expose
    @SerializedName("users")
    private List<MembersModel> members = new ArrayList<>();


    public List<GroupListModel> getGroupslist() {
        return groupslist;
    }

    public List<MembersModel> getMembers() {
        return members;
    }
}
