package kgrid.raems.service.impl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.xml.serialize.XMLSerializer;
import org.globus.exec.generated.JobDescriptionType;
import org.w3c.dom.Document;

/**
 * Helpers for host information, logging and debugging output
 */
public class Utils implements Consts {
	/**
	 * Both stay null if the local host cannot be resolved, which makes isLocalHost throw.
	 */
	public static String HOST_NAME; // canonical host name of the current machine
	public static String HOST_IP; // host address (ip) of the current machine

	private static final String DATE_PATTERN = "yyyy.MM.dd HH:mm:ss";
	/**
	 * SimpleDateFormat is not thread-safe, and print may be called from several threads at once,
	 * so it formats under its own lock.
	 */
	private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat(DATE_PATTERN);

	static {
		try {
			HOST_NAME = InetAddress.getLocalHost().getCanonicalHostName();
			if (HOST_NAME == null || HOST_NAME.isEmpty()) {
				print("Error getting hostname from localhost (host name is empty)");
			}
			HOST_IP = InetAddress.getLocalHost().getHostAddress();
			if (HOST_IP == null || HOST_IP.isEmpty()) {
				print("Error getting host address from localhost (host address is empty)");
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}

	public static void print(String s) {
		String dateAndTime;
		synchronized (DATE_FORMATTER) {
			dateAndTime = DATE_FORMATTER.format(new Date());
		}
		System.out.println(dateAndTime + " " + SERVICE_ACRONYM + " " + s);
	}

	/*
	 * check if the two hosts names are located on the same machine. Format
	 * host:port. It also takes into account that one of the two ports may be
	 * missing. The method does this calculating the IP address for each host.
	 */
	public static boolean sameHosts(String h1, String h2) throws UnknownHostException {
		// Only the text before the first ':' is kept, e.g. "node1:8443" becomes "node1".
		if (h1.contains(":"))
			h1 = h1.substring(0, h1.indexOf(":")); // keep only the host portion
		if (h2.contains(":"))
			h2 = h2.substring(0, h2.indexOf(":")); // keep only the host portion
		// Each name is resolved by DNS, so this may block or throw UnknownHostException.
		String ip1 = InetAddress.getByName(h1).getHostAddress();
		String ip2 = InetAddress.getByName(h2).getHostAddress();
		return ip1.equals(ip2);

	}

	public static void printQuery(String[] query) {
		for (String string : query)
			Utils.print("query[i] = " + string);
	}

	public static void debugInfo() {
		System.out.println("*******************************************************");
		System.out.println();
		System.out.println("Host name and address = " + HOST_NAME + " " + HOST_IP);
		System.out.println();
		System.out.println("User account name = " + System.getProperty("user.name"));
		System.out.println("User home directory = " + System.getProperty("user.home"));
		System.out.println("User working directory (i.e. the the directory where the globus container is started from) = " + System.getProperty("user.dir"));
		System.out.println();
		System.out.println("Path of extension directory or directories = " + System.getProperty("java.ext.dirs"));
		System.out.println("List of paths to search when loading libraries = " + System.getProperty("java.library.path"));
		System.out.println("Java class path = " + System.getProperty("java.class.path"));
		System.out.println();
		System.out.println("Java Virtual Machine implementation name = " + System.getProperty("java.vm.name"));
		System.out.println("Java Runtime Environment version = " + System.getProperty("java.version"));
		System.out.println("Java Runtime Environment vendor = " + System.getProperty("java.vendor"));
		System.out.println();
		System.out.println("*******************************************************");
		System.out.println();
		// Blocks the calling thread until standard input yields a byte.
		System.out.println("Press any key to continue...");
		try {
			System.in.read();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes all whitespace, including spaces inside values, e.g. "a b\n" becomes "ab".
	 */
	public static String cleanString(String s) {
		// Plain literals are safe here even though replaceAll takes regular expressions.
		s = s.replaceAll("\n", "");
		s = s.replaceAll("\r", "");
		s = s.replaceAll("\t", "");
		s = s.replaceAll(" ", "");
		return s;
	}

	public static void printMessage(String title, String message) {
		System.out.println("\n .^^^^^^^^^^^^^^^^^^^ - " + title + " - ^^^^^^^^^^^^^^^^^^^");
		System.out.println(" | " + message);
		System.out.println(" '_______________________________________________________________\n");
	}

	/**
	 * Helper method used for debugging - Prints the DOM document on screen
	 */
	public static void printDocToScreen(Document doc) throws IOException {
		XMLSerializer serializer = new XMLSerializer();
		serializer.setOutputByteStream(System.out);
		serializer.serialize(doc);
	}

	public static void printJobCommandLine(JobDescriptionType descriptionType) {
		print("Submitting GRAM job = ");
		System.out.print("\t" + descriptionType.getExecutable());
		for (String arg : descriptionType.getArgument())
			System.out.print(" " + arg);
		System.out.println();
	}

	public static boolean isLocalHost(String host) throws UnknownHostException {
		String ip = InetAddress.getByName(host).getHostAddress();
		// Compares against the first local address only; hosts bound to other local interfaces
		// count as remote.
		return HOST_IP.equals(ip);
	}
}
