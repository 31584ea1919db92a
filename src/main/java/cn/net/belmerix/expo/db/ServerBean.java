/*
 * Keeps a server's id, host name and port, with the port held as text; all three can only be set
 * in this class.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;

/** A server of the fair (row of table server). */
public class ServerBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String hostname;
	private String port;
	private int serverid;

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setServerid(int serverid) {
		this.serverid = serverid;
	}
}
