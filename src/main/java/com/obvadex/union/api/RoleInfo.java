/*
 * Immutable holder of one game role's id, name and level and its server's id and name, all strings
 * stored as given, including null, with no checks; a plug-in receives it in onEnterGame,
 * onRoleInfoChange and exit.
 */
package com.obvadex.union.api;

public class RoleInfo {

	private String mRoleId;
	private String mRoleName;
	private String mRoleLevel;
	private String mServerId;
	private String mServerName;

	public RoleInfo(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
		mRoleId = roleId;
		mRoleName = roleName;
		mRoleLevel = roleLevel;
		mServerId = serverId;
		mServerName = serverName;
	}

	public String getRoleId() { return mRoleId; }

	public String getRoleName() { return mRoleName; }

	public String getRoleLevel() { return mRoleLevel; }

	public String getServerId() { return mServerId; }

	public String getServerName() { return mServerName; }
}
