/*
 * Dumps an object's state to the log by reflection. It logs the public fields on one line and the
 * results of the public methods whose names start with "get" on another, each as name=value;.
 * Getter results whose class's canonical name starts with the project's package prefix are
 * collected and then dumped recursively after the current object, so nested objects expand
 * depth-first. PrintCollection runs this for each element of a collection between caption banners.
 */
package com.fenberen.bss.scheduler;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class DebugHelper
{
    public static Logger LOGGER = Logger.getLogger(DebugHelper.class);
    
    public static void PrintObject (Object o) 
    {          
        ArrayList methodResults = new ArrayList();
    
        Class c = o.getClass(); 
        // getFields returns only public fields, including inherited ones, so private state does
        // not appear.
        Field[] f = c.getFields() ;
         
        StringBuilder fieldsSb = new StringBuilder();
    
        for (int i=0;i<f.length;i++) 
        {                        
            try
            {
                // If reading a field fails, a warning is logged and that field is left out of the
                // line.
                if (f[i].get(o) != null)
                {
                    fieldsSb.append(f[i].getName() + "=" + f[i].get(o).toString() + ";");
                }
                else
                {
                    fieldsSb.append(f[i].getName() + "=null;");
                }
            }
            catch (IllegalArgumentException e)
            {
                LOGGER.warn(e);
            }
            catch (IllegalAccessException e)
            {
                LOGGER.warn(e);
            }
                          
        }
        
        LOGGER.info(fieldsSb.toString());
         
        Method[] m = c.getMethods() ;
         
        StringBuilder methodResultsSb = new StringBuilder("");
                

        for (int i=0;i<m.length;i++) 
        {    
            String mname = m[i].getName();    
            // Only the name prefix is checked, so getClass is listed too. A get-named method that
            // needs arguments fails in invoke and is logged, and its value is shown as "?".
            if(mname.startsWith("get"))
            {
                Object r = new Object();
                // The value stays "?" when the call throws, so the pair is still written.
                String s = "?";
            
                try
                {
                    r = m[i].invoke(o, null);
                    if (r != null)                        
                    {
                        s = r.toString();
                
                        // For example, a getter that returns a project DTO is printed here and
                        // queued for expansion, while one returning a String is only printed.
                        if (r.getClass().getCanonicalName().startsWith("com.fenberen"))
                        {
                            methodResults.add(r);
                        }
                    }
                    else
                    {
                        s = "null";
                    }
            
                    
                }
                catch (IllegalArgumentException e)
                {
                    LOGGER.warn(e);
                }
                catch (IllegalAccessException e)
                {
                    LOGGER.warn(e);
                }
                catch (InvocationTargetException e)
                {
                    LOGGER.warn(e);
                }
                methodResultsSb.append(m[i].getName());
                methodResultsSb.append("=");
                methodResultsSb.append(s);
                methodResultsSb.append(";");
            }                  
        }
                   
        LOGGER.info(methodResultsSb);
         
        // Queued objects are printed after this object's two lines, each one preceded by an "+++++
        // element=" marker.
        int l = methodResults.size();
        for (int i=0; i<l; i++)
        {
            LOGGER.info("+++++ element=");
            DebugHelper.PrintObject(methodResults.get(i));
        }
    }
    
    
    /**
     * Prints each element through PrintObject in iteration order, between opening and closing
     * banners that carry the caption.
     */
    @SuppressWarnings("unchecked")
	public static void PrintCollection(Collection c, String caption)
    {
        LOGGER.info("===================[" + caption + "]==================>");
        Iterator i = c.iterator();
        while (i.hasNext())
        {
            Object o = i.next();
            PrintObject(o);
        }
        
        LOGGER.info("<==================[" + caption + "]==================");
    }
}
