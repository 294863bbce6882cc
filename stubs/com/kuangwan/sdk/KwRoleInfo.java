/* Stand-in: the KuangWan SDK. */
package com.kuangwan.sdk;

public class KwRoleInfo {

	public String roleId, roleName, roleLevel, serverId, serverName, dataType;

	public KwRoleInfo(String roleId, String roleName, String roleLevel, String vipLevel, long balance,
			String serverId, String serverName, String partyName, String dataType) {
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.serverId = serverId;
		this.serverName = serverName;
		this.dataType = dataType;
	}
}
