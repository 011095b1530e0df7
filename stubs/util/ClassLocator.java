// Stand-in for the shared class locator utility (outside code, not served by a registry).
package util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ClassLocator {

	/**
	 * The .class file of c as its class loader finds it, or null when it finds none.
	 */
	public byte[] getClassBytes(Class c) throws IOException {
		ClassLoader loader = c.getClassLoader() != null ? c.getClassLoader() : ClassLoader.getSystemClassLoader();
		InputStream in = loader.getResourceAsStream(c.getName().replace('.', '/') + ".class");
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
