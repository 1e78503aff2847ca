package est.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import est.connection.data.EstServerList;
import est.connection.interfaces.IJSONReceiver;
import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

/** EstConnection against a peer on 127.0.0.1 that reads and writes the raw packets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EstConnectionTest {

	private final BlockingQueue<String> requests = new LinkedBlockingQueue<>(), answers = new LinkedBlockingQueue<>();
	private final BlockingQueue<Integer> statuses = new LinkedBlockingQueue<>();
	private final MapJSON login = new SMapJSON() {
		public String getJSONName() {
			return "psgr-login";
		}

		public MapJSON makeNew() {
			return null;
		}
	};
	private ServerSocket server;
	private Socket peer;
	private DataInputStream in;
	private EstConnection connection;

	@Before
	public void connect() throws Exception {
		login.setAnyField("device-id", "d1");
		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		connection = new EstConnection(new IJSONReceiver() {
			public void incomingRequest(String request) {
				requests.add(request);
			}

			public void incomingAnswer(String answer) {
				answers.add(answer);
			}
		}, statuses::add);
		connection.connect(new EstServerList(new String[] {"127.0.0.1:" + server.getLocalPort()}), login);
		peer = server.accept();
		peer.setSoTimeout(10000);
		in = new DataInputStream(peer.getInputStream());
		assertEquals(Integer.valueOf(0), statuses.poll(10, TimeUnit.SECONDS));
	}

	@After
	public void close() throws Exception {
		connection.closeConnect();
		peer.close();
		server.close();
	}

	@Test
	public void packetsAreFramedPingedAndAcknowledged() throws Exception {
		// the login goes first: type 10, text, id 0, then the body length big-endian
		byte[] body = login.encodeJSON().getBytes();
		assertArrayEquals(header(10, 0, body.length), read(7));
		assertEquals(login.encodeJSON(), new String(read(body.length)));

		// a push longer than 255 bytes is acknowledged with an empty type 20 and its id, then handed on
		String push = "{\"psgr-order\":{\"id\":1,\"i\":\"" + new String(new char[300]).replace('\0', 'x') + "\"}}";
		write(packet(10, 3, push));
		assertArrayEquals(header(20, 3, 0), read(7));
		assertEquals(push, requests.poll(10, TimeUnit.SECONDS));

		// pings and pushes, several in one write, many times over: each ping is answered with type 101
		// and its id, each push acknowledged, none lost or reordered
		for (int id = 0; id < 2000; id += 4) {
			write(packet(100, id, ""), packet(10, id + 1, "{}"), packet(100, id + 2, ""), packet(10, id + 3, "{}"));
			for (int k = id; k < id + 4; k += 2) {
				assertArrayEquals(header(101, k, 0), read(7));
				assertArrayEquals(header(20, k + 1, 0), read(7));
			}
		}

		// an answer holding two objects reaches the receiver whole
		String two = "{\"psgr-locale\":{\"coutry-code\":\"BY\"}}\n{\"cmd-result\":{\"cmd-name\":\"psgr-login\",\"ok\":1}}";
		write(packet(20, 0, two));
		assertEquals(two, answers.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void aBadHeaderEndsTheConnection() throws Exception {
		read(7);
		write(new byte[] {55, 0, 0, 0, 0, 0, 0});
		assertEquals(Integer.valueOf(1), statuses.poll(10, TimeUnit.SECONDS));
		in.skip(Long.MAX_VALUE);
		assertEquals(-1, in.read());

		// with the server gone, connecting again after that good connection is reported impossible
		server.close();
		connection.repeatConnect();
		assertEquals(Integer.valueOf(2), statuses.poll(10, TimeUnit.SECONDS));
	}

	private static byte[] header(int type, int id, int length) {
		return ByteBuffer.allocate(7).put((byte) type).put((byte) 0).put((byte) id).putInt(length).array();
	}

	private static byte[] packet(int type, int id, String body) {
		byte[] b = body.getBytes();
		return ByteBuffer.allocate(7 + b.length).put(header(type, id, b.length)).put(b).array();
	}

	private void write(byte[]... packets) throws Exception {
		OutputStream out = peer.getOutputStream();
		ByteBuffer all = ByteBuffer.allocate(100000);
		for (byte[] p : packets) all.put(p);
		out.write(all.array(), 0, all.position());
	}

	private byte[] read(int n) throws Exception {
		byte[] b = new byte[n];
		in.readFully(b);
		return b;
	}
}
