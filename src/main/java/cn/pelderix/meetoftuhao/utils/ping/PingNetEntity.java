/*
 * Holds the input of one PingNet.ping call and receives its output; result stays false until a
 * ping exits with code 0.
 */
package cn.pelderix.meetoftuhao.utils.ping;

/**
 * 一次ping：目标、次数、超时（秒）、输出和结果
 */
public class PingNetEntity {

	final String host;
	final int pingCount;
	final int timeout;
	final StringBuffer resultBuffer;
	boolean result;

	public PingNetEntity(String host, int pingCount, int timeout, StringBuffer resultBuffer) {
		this.host = host;
		this.pingCount = pingCount;
		this.timeout = timeout;
		this.resultBuffer = resultBuffer;
	}

	/**
	 * 主机可达
	 */
	public boolean isResult() {
		return result;
	}
}
