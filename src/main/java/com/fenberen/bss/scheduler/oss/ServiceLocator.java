/*
 * Declares a class with one public method, runTest, that takes no arguments and returns nothing.
 */
package com.fenberen.bss.scheduler.oss;

public class ServiceLocator {
	public void runTest() {
	}
}
