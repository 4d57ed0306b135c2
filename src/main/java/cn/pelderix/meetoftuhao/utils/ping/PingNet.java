/*
 * Runs the system ping with the host, count and deadline from a PingNetEntity, copies its combined
 * output into the entity's buffer and sets its result from the exit code; the call blocks until
 * ping ends, so it belongs off the main thread.
 */
package cn.pelderix.meetoftuhao.utils.ping;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 用系统的ping命令检查主机是否可达（退出码0为可达），输出写入entity的resultBuffer
 */
public class PingNet {

	public static void ping(PingNetEntity entity) {
		try {
			Process p = new ProcessBuilder("ping", "-c", "" + entity.pingCount, "-w", "" + entity.timeout, entity.host)
					.redirectErrorStream(true).start();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
				for (String line; (line = in.readLine()) != null;) entity.resultBuffer.append(line).append('\n');
			}
			entity.result = p.waitFor() == 0;
		} catch (IOException e) {
			entity.resultBuffer.append(e);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so code further up the stack still sees it.
			Thread.currentThread().interrupt();
			entity.resultBuffer.append(e);
		}
	}
}
