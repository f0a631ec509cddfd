/*
 * Hands task bytes to one registered callback: start passes a task's bytes and id to it, and does
 * nothing while no callback is set.
 */
package com.ralsanex.chat.service;

import java.util.concurrent.atomic.AtomicInteger;

public class Proxy {

	public interface ICallBack{
		void req2buf(byte[] bytes , int taskId );

		void onTaskEnd(int taskId );
	}

	private static ICallBack callBack = null;

	public static void setCallBack( ICallBack callBack ){
		Proxy.callBack = callBack;
	}

	public static void start( Task task ){
		if( callBack != null ){
			callBack.req2buf( task.getBytes() , task.taskId );
		}
	}

	public static class Task{
		private static AtomicInteger atomicInteger = new AtomicInteger(0);

		/**
		 * Ids start at 1 and come from one counter shared by all tasks in the process.
		 */
		public  int taskId = atomicInteger.incrementAndGet();

		public Task(){}

		public Task(int cmid){
			this.cmid = cmid;
		}

		public int cmid;

		private byte[] bytes;

		public byte[] getBytes() {
			return bytes;
		}

		public void setBytes(byte[] bytes) {
			this.bytes = bytes;
		}


	}
}
