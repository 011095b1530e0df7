/*
 * Keeps one process-wide registry of BatchCommand objects keyed by group and job name, with the
 * map created on first use. Each public method is static synchronized, so they share the map under
 * the class lock, and each prints the map contents.
 */
package com.fenberen.eBatchRunner;

import java.util.HashMap;

public class Tracker {

	private static java.util.HashMap<String, BatchCommand> commands=null;
	
	public static synchronized void register(String jobName, String groupname, BatchCommand bc)
	{
		if (commands==null ) commands=new HashMap<String, BatchCommand>();
		
		// Job "nightly" in group "etl" gives key "etl.nightly"; registering that key again
		// replaces the earlier command.
		String key = groupname + "." + jobName;
		
		commands.put(key, bc);
		BatchCommand c2=commands.get(key);
		System.out.println(c2 + " " +commands.size());
		
		print();
		
	}

	public static synchronized BatchCommand find(String jobName, String groupname)
	{
		if (commands==null ) commands=new HashMap<String, BatchCommand>();
		
		print();
		
		String key = groupname + "." + jobName;

		// Null when nothing is registered under the key.
		BatchCommand c = commands.get(key);
		return c;
	}
	
	public static synchronized void remove(String jobName, String groupname)
	{
		if (commands==null ) commands=new HashMap<String, BatchCommand>();
		
		print();
		
		String key = groupname + "." + jobName;

		commands.remove(key);
	}
	
	/**
	 * Not synchronized itself; it is only called from the synchronized methods after the map
	 * exists.
	 */
	private static void print()
	{
		System.out.println("size= " + commands.size());
		
		for(String s: commands.keySet())
			System.out.println("key=" + s);
		for (BatchCommand c : commands.values()) {
			System.out.println("value" + c);
		}
	}
}
