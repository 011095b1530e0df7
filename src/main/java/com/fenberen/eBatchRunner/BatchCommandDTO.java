/*
 * Packages a BatchCommand for transfer: its class name and raw class bytes from ClassLocator, plus
 * the object's Java-serialized bytes, next to job, group, code base URL and launch id fields.
 * loadObject calls loadClass first, so the class fields are filled before serializing, and a
 * failed class lookup stops it before any bytes are written.
 */
package com.fenberen.eBatchRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import util.ClassLocator;

//////////////////////////////////////////////////////////////////////
//
//  ...contains also the actual object's serialized bytes 
// 
//////////////////////////////////////////////////////////////////////
public class BatchCommandDTO implements Serializable{

	private static final long serialVersionUID = 2L;

	public String className = null;
	
	// the raw class bytes as returned by ClassLocator
	public byte[] classBytes = null;
	
    public String jobName=null, jobGroup=null;

    public String codeBaseURL =null;
	
	public String launchUuid =null;

	public byte[] serializedObject = null;
	
	public BatchCommandDTO() {
		super();
	}

	public void loadObject(BatchCommand o) throws ClassNotFoundException, IOException, Exception {
		loadClass(o.getClass());

		// serialize the object ...
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutput out = new ObjectOutputStream(bos);
		// writeObject needs the command's whole object graph to be Serializable, or it throws
		// NotSerializableException.
		out.writeObject(o); 
		// Closing flushes the buffered stream, so toByteArray below gets the complete bytes.
		out.close();
		this.serializedObject= bos.toByteArray();
	}

	
	public void loadClass(Class c) throws Exception {
		ClassLocator cl=new ClassLocator();
		
		className = c.getName();
		System.out.println("@loadclass, name="
				+ className);
		classBytes=cl.getClassBytes(c);
		
		// className is already set when this throws, so a failed call leaves a name without bytes.
		if (classBytes == null)
			throw new Exception("getClassBytes failed for "
					+ className.replace('.', '\\') + ".class");
	}
	
	
	
	
}
