/*
 * Gathers shared intent keys, process-wide mutable values and fixed byte frames, and builds
 * variable frames. getFirtFrame lays a name and a length into a zero-filled 128-byte block.
 * readQData and writeQData write a head byte of 12 and the caller's fields into a body of
 * frameLength minus 2 bytes, then append utils.Crc16 of that whole body, zero padding included.
 * Both builders log the finished frame in hex through LBCAdecimalConver before returning it.
 */
package com.prilavia.constant;

import android.util.Log;

import com.prilavia.util.LBCAdecimalConver;
import com.prilavia.util.utils;

import java.nio.ByteBuffer;

public class Constant {
	/**
	 * Interface constants are implicitly public static final, so these act as shared string keys.
	 */
	public interface IntentExtras {
		String ACTION_CAMERA = "action-camera";
		String ACTION_GALLERY = "action-gallery";
		String IMAGE_PATH = "image-path";
	}
	public interface PicModes {
		String CAMERA = "Camera";
		String GALLERY = "Gallery";
	}	
	/**
	 * These are public mutable statics shared across the process; nothing in this class writes to
	 * them.
	 */
	public static boolean isAutoSancode = false;

	public static float allmileag = 0;
	public static float benShu = 0;
	public static float ver = 0;
	public static float benmile = 0;
	public static float jcmileag = 0;
	public static final String INTENT_ACTION_UPDATE_DATA = "INTENT_ACTION_UPDATE_DATA";
	public static final String INTENT_ACTION_UPDATE_DATA_EXTRA_SPEED = "INTENT_ACTION_UPDATE_DATA_EXTRA_SPEED";
	public static final String INTENT_ACTION_UPDATE_DATA_EXTRA_ADDRESS = "INTENT_ACTION_UPDATE_DATA_EXTRA_ADDRESS";
	
	
	static byte[] firstName = { 0x01, 0x00, (byte) 0xff };
	
	public static boolean isConnected = false;
	
	/**
	 * Each array is final but its elements can still be written, so callers must not modify them,
	 * or every later sender would get the changed bytes.
	 */
	public static final byte[] B_WRAN = {0X0D,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X0D};
	
	public static final byte[] B_VS = {0X0D,0X01,0X00,0x00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X0e};
	
	public static final byte[] B_GYROATTITUDE = {0X0D,0X02,0X00,0x00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X0f};
	
	public static final byte[] B_BATTERY = {0X0D,0X03,0X00,0x00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0x10};
	
	public static final byte[] B_GEAR = {0X0d,0X04,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0x11};
	
	public static final byte[] B_MODE_PLAIN_OPEN = {0X0d,0X05,0X00,0X00,0X00,0X00,0X40,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0x52};
	
	/**
	 * Literals above 0x7f need a (byte) cast, while -128 is written directly because it already
	 * fits in a byte.
	 */
	public static final byte[] B_MODE_NOOB_OPEN = {0X0d,0X05,0X00,0X00,0X00,0X00,-128,0X00,0X00,0X00,0X00,0X00,0X00,0X00,(byte) 0x92};
	
	public static final byte[] B_CAR_OPEN = {0X0d,0X05,0X00,0X00,0X00,0X00,0X01,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0x13};
	
	public static final byte[] B_CAR_CLOSE = {0X0d,0X05,0X00,0X00,0X00,0X00,0X02,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0x14};
	
	public static final byte[] B_MODE_SPORT_OPEN = {0X0d,0X05,0X00,0X00,0X00,0X00,0X40,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0x52};
	
	public static final byte[] B_MODE_SPORT_CLOSE = {0X0d,0X05,0X00,0X00,0X00,0X00,-128,0X00,0X00,0X00,0X00,0X00,0X00,0X00,(byte) 0x92};
	
	public static final byte[] B_MODE_BOOST_OPEN = {0X0d,0X05,0X00,0X00,0X00,0X00,0X10,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0x22};
			
	public static final byte[] B_MODE_BOOST_CLOSE = {0X0d,0X05,0X00,0X00,0X00,0X00,0X20,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0x32};
			
	public static final byte[] B_MODE_REMOTE_OPEN = {0X0d,0X05,0X00,0X00,0X00,0X00,0X08,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0x1a};	
	
	public static final byte[] B_MODE_REMOTE_CLOSE = {0X0d,0X05,0X00,0X00,0X00,0X00,0X04,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0x16};	
	
	public static final byte[] B_MODE_FW_UPDATE = {0X0d,0X07,0X00,0X00,0X00,0X00,(byte) 0xa0,(byte) 0xa1,(byte) 0xa2,(byte) 0xa3,(byte) 0xa4,(byte) 0xa5,(byte) 0xa6,(byte) 0xa7,0x30};		
	
	public static final byte[] B_READ_ID = {0X11,0X0C,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0x1d};
	
	public static final byte[] B_FW_VER = {0X0D,0X0E,0X00,0x00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0x1b};
	
	public static final byte[] B_0_lf_enable = {0X0D,0X09,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0x16};
	
	public static final byte[] B_0_lf_disenable = {0X0D,0X09,0X00,0X00,0X00,0X00,0X01,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0x17};
	
	public static byte[] getFirtFrame(byte[] fileName, byte[] fileLength)
	{
		// Needs fileName.length + 2 + fileLength.length to be at most 128, or arraycopy throws
		// ArrayIndexOutOfBoundsException.
		byte[] tem = new byte[128];
		System.arraycopy(fileName, 0, tem, 0, fileName.length);
		// Two zero bytes are left between the name and the length; for example, a 10-byte name
		// fills bytes 0 to 9, bytes 10 and 11 stay 0, and a 4-byte length fills 12 to 15.
		System.arraycopy(fileLength, 0, tem, 2+fileName.length, fileLength.length);
		
		return tem;
	}
	
	/**
	 * Builds a read frame: head 12, the given fields, then a CRC16 over them.
	 *
	 * @param frameLength total frame length including the two CRC bytes
	 * @param lenghtNumber
	 * @param funCode
	 * @param readAdress
	 * @param readLocation
	 * @param errorPionts
	 * @return the complete frame
	 */
	public static byte[] readQData(int frameLength,byte lenghtNumber,byte funCode,byte readAdress,byte readLocation,byte errorPionts){
		ByteBuffer buffer = ByteBuffer.allocate(frameLength);
		// The body needs at least 6 bytes, or a put throws BufferOverflowException; with
		// frameLength 8 the six fields fill it exactly, and any larger value leaves trailing zeros
		// that are also sent and included in the CRC.
		ByteBuffer tembuffer = ByteBuffer.allocate(frameLength-2);
		
		tembuffer.put(new byte[]{12});
		tembuffer.put(lenghtNumber);
		tembuffer.put(funCode);
		tembuffer.put(readAdress);
		tembuffer.put(readLocation);
		tembuffer.put(errorPionts);

		byte[] crc = utils.Crc16(tembuffer.array(), tembuffer.array().length);
		buffer.put(tembuffer.array());
		// Only two bytes remain after the body, so this put overflows unless Crc16 returns exactly
		// two bytes.
		buffer.put(crc);
		
		Log.i("readQData", LBCAdecimalConver.byte2hex(buffer.array()));
		return buffer.array();
	}

	public static byte[] writeQData(int frameLength,byte lenghtNumber,byte funCode,byte readAdress,byte readLocation,byte[] date_bytes){
		ByteBuffer buffer = ByteBuffer.allocate(frameLength);
		// The body must hold 5 bytes plus date_bytes.length; for example, 4 data bytes need
		// frameLength of at least 11, and a larger value pads with zeros before the CRC.
		ByteBuffer tembuffer = ByteBuffer.allocate(frameLength-2);
		
		tembuffer.put(new byte[]{12});
		tembuffer.put(lenghtNumber);
		tembuffer.put(funCode);
		tembuffer.put(readAdress);
		tembuffer.put(readLocation);
		tembuffer.put(date_bytes);

		byte[] crc = utils.Crc16(tembuffer.array(), tembuffer.array().length);
		buffer.put(tembuffer.array());
		buffer.put(crc);
		
		Log.i("writeQData", LBCAdecimalConver.byte2hex(buffer.array()));
		return buffer.array();
	}
}
