/*
 * Configures several handlers with file path, iid, file type, upload type, port, remote host and
 * file id, then hands the first handler to the shared file pool five times and prints how many
 * milliseconds passed.
 */
package com.test;

import com.real.thread.FilePool;

public class TestMain {

	public static void main(String[] args) {
		FilePool pool = FilePool.getFilePool();
		TestFileDataHandler data = new TestFileDataHandler();
		data.setFilePath("D:\\output\\3.jpg");
		data.setIid(300012);
		data.setFileType("18");
		data.setUpLoadType(1);
		data.setPort(28110);
		data.setRemoteIp("192.168.1.151");
		data.setFileId("D000497CF60344C467B");
		
		// data3 and data7 use upload type 3 and data2 uses type 2, while the rest use type 1; only
		// data7 has a different iid.
		TestFileDataHandler data3 = new TestFileDataHandler();
		data3.setFilePath("D:\\output\\down\\2.jpg");
		data3.setIid(300012);
		data3.setFileType("11");
		data3.setUpLoadType(3);
		data3.setPort(9010);
		data3.setRemoteIp("203.0.113.1");
		data3.setFileId("C000493EC0e583A34E8");
		
		TestFileDataHandler data4 = new TestFileDataHandler();
		data4.setFilePath("D:\\output\\down\\4.jpg");
		data4.setIid(300012);
		data4.setFileType("18");
		data4.setUpLoadType(1);
		data4.setPort(9010);
		data4.setRemoteIp("203.0.113.2");
		data4.setFileId("D000493EC255863320B");
		
		// The clock starts only after the first three handlers are built, so the printed time
		// covers building the last four handlers, the five addData calls and the final getFilePool
		// call.
		long now = System.currentTimeMillis();
		TestFileDataHandler data2 = new TestFileDataHandler();
		data2.setFilePath("D:\\output\\11111.txt");
		data2.setIid(300012);
		data2.setFileType("17");
		data2.setUpLoadType(2);
		data2.setPort(9010);
		data2.setRemoteIp("203.0.113.2");
		data2.setFileId("D000498980f584929C4");
		
		TestFileDataHandler data5 = new TestFileDataHandler();
		data5.setFilePath("D:\\output\\1.jpg");
		data5.setIid(300012);
		data5.setFileType("11");
		data5.setUpLoadType(1);
		data5.setPort(9010);
		data5.setRemoteIp("203.0.113.2");
		data5.setFileId("D00049893e6583E9684");
		
		TestFileDataHandler data6 = new TestFileDataHandler();
		data6.setFilePath("D:\\output\\291954.jpg");
		data6.setIid(300012);
		data6.setFileType("11");
		data6.setUpLoadType(1);
		data6.setPort(9010);
		data6.setRemoteIp("203.0.113.2");
		data6.setFileId("D000493ECa358391783");
		
		TestFileDataHandler data7 = new TestFileDataHandler();
		data7.setFilePath("D:\\output\\down\\3.jpg");
		data7.setIid(301203);
		data7.setFileType("11");
		data7.setUpLoadType(3);
		data7.setPort(9010);
		data7.setRemoteIp("203.0.113.2");
		data7.setFileId("1483065293924init");
		
		// All five calls queue the same handler object.
		pool.addData(data);
		pool.addData(data);
		pool.addData(data);
		pool.addData(data);
		pool.addData(data);
		
		FilePool.getFilePool();
		// Elapsed wall-clock milliseconds, which can jump if the system clock is adjusted between
		// the two readings.
		long endTime = System.currentTimeMillis();
		System.out.println(endTime - now);
	}

}
