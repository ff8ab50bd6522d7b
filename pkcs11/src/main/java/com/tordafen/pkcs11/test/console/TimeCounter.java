/*
 * Measures wall-clock milliseconds between startTask and endTask and prints a line at each.
 */
package com.tordafen.pkcs11.test.console;

import java.io.PrintStream;

public class TimeCounter
{
    
    private PrintStream out;
    private long start;
    private String task;
    
    public TimeCounter(PrintStream out)
    {
        this.out = out;
        this.start = 0;
        this.task = "";
    }

    public void startTask(String task)
    {
        start = System.currentTimeMillis();
        this.task = task;
        out.println("Starting task: " + task);
    }

    public long endTask()
    {
        // If startTask was never called, start is still 0, so the result is milliseconds since the
        // epoch.
        long time = System.currentTimeMillis() - start;
        out.println("Ending task: " + task + " in " + time + " ms");
        
        return time;
    }

}
