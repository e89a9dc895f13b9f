/*
 * Forwards InfoLog lines to APMConfigure.log with a one-letter priority prefix. Tag and text are
 * joined with no separator. Only the five priorities VERBOSE to ERROR are forwarded; any other,
 * such as ASSERT, is dropped.
 */
package com.talvavia.snake.helper.statictics;

import android.util.Log;

import com.talvavia.apm.APMConfigure;
import com.talvavia.snake.lib.log.ILogger;

public class CrashLogger implements ILogger
{
    @Override
    public void log(int priority, String tag, String text)
    {
    	try
    	{
	        // For example, INFO with tag "Net" and text "ok" logs "i/Netok".
	        switch(priority)
	        {
	            case Log.VERBOSE:
	                APMConfigure.log("v/" + tag + text);
	                return;
	            case Log.DEBUG:
	                APMConfigure.log("d/" + tag + text);
	                return;
	            case Log.INFO:
	                APMConfigure.log("i/" + tag + text);
	                return;
	            case Log.WARN:
	                APMConfigure.log("w/" + tag + text);
	                return;
	            case Log.ERROR:
	                APMConfigure.log("e/" + tag + text);
	                return;
	        }
    	}
    	catch (Throwable t)
    	{
    		// A failure while logging is printed and not rethrown, so logging never breaks the
    		// caller.
    		t.printStackTrace();
    	}
    }
}
