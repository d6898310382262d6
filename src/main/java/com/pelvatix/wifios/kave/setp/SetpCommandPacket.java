/*
 * Models the fixed 70-byte command header and converts it to and from its wire form. The
 * byte-array constructor reads fields in the same order and widths that getDataAsByteArray writes
 * them. Both 4-byte integers are big-endian, so a header written and read back gives equal fields.
 * The flag setters only OR bits into the first reserved byte. getTimeStamp computes a value that
 * the caller must store in timeStamp itself.
 */
package com.pelvatix.wifios.kave.setp;

import java.nio.ByteBuffer;
import java.util.Date;

public class SetpCommandPacket implements SetpGlobal {

		//Structure Members
		public byte protocolId;
		public byte protocolVersion;
		public byte protocolSubVersion;
		public byte transport;

	    public byte cmdPad;
		public byte cmd;
		public byte cmdSeq;
		public int timeStamp;

		public byte[] proxyInfo = new byte[6];
		public byte[] fromInfo = new byte[6];
		public byte[] toInfo = new byte[6];

		public byte[] authInfo = new byte[32];
		public byte subCommand;
		public byte[] reserved = new byte[4];

		public int payloadLen;

		/**
		 * Only the protocol identity and transport get non-zero defaults; cmdPad, cmd, cmdSeq,
		 * subCommand and every byte array stay zero until set.
		 */
		public SetpCommandPacket(){
			//Populate default values
			this.protocolId       = 0x56;
			this.protocolVersion  = 0x02;
			this.protocolSubVersion = 0x02;
			this.transport = 0x01;

            this.timeStamp = 0;
			this.payloadLen = 0;
		}


		/**
		 * Expects at least 70 bytes starting at index 0; a shorter array throws
		 * ArrayIndexOutOfBoundsException partway through, and bytes past offset 70 are ignored.
		 */
		public SetpCommandPacket(byte[] input){

			int inputBufCntr = 0;
			this.protocolId = input[inputBufCntr];inputBufCntr++;
			this.protocolVersion = input[inputBufCntr];inputBufCntr++;
			this.protocolSubVersion = input[inputBufCntr];inputBufCntr++;
			this.transport = input[inputBufCntr];inputBufCntr++;

            this.cmdPad = input[inputBufCntr];inputBufCntr++;
			this.cmd = input[inputBufCntr];inputBufCntr++;
			this.cmdSeq = input[inputBufCntr];inputBufCntr++;

			byte[] tempInt = new byte[4];
			tempInt[0] = input[inputBufCntr];inputBufCntr++;
			tempInt[1] = input[inputBufCntr];inputBufCntr++;
			tempInt[2] = input[inputBufCntr];inputBufCntr++;
			tempInt[3] = input[inputBufCntr];inputBufCntr++;

			// ByteBuffer defaults to big-endian, so bytes 00 00 01 02 give 258.
			ByteBuffer wrapped = ByteBuffer.wrap(tempInt);
			this.timeStamp = wrapped.getInt();

			int j = 0;
			for(j = 0; j < 6; j++){
				this.proxyInfo[j] = input[inputBufCntr+j];
			}
			inputBufCntr += 6;
			for(j = 0; j < 6; j++){
				this.fromInfo[j] = input[inputBufCntr+j];
			}
			inputBufCntr += 6;
			for(j = 0; j < 6; j++){
				this.toInfo[j] = input[inputBufCntr+j];
			}
			inputBufCntr += 6;

			for(j = 0; j < 32; j++){
				this.authInfo[j] = input[inputBufCntr+j];
			}inputBufCntr += 32;

			this.subCommand = input[inputBufCntr];inputBufCntr++;

			for(j = 0; j < 4; j++){
				this.reserved[j] = input[inputBufCntr + j];
			}inputBufCntr += 4;

			this.payloadLen = 0;

			tempInt = new byte[4];
			tempInt[0] = input[inputBufCntr];inputBufCntr++;
			tempInt[1] = input[inputBufCntr];inputBufCntr++;
			tempInt[2] = input[inputBufCntr];inputBufCntr++;
			tempInt[3] = input[inputBufCntr];inputBufCntr++;
			wrapped = ByteBuffer.wrap(tempInt);
			this.payloadLen = wrapped.getInt();
		}

		/**
		 * Writes only the 70 header bytes: 7 single bytes, the 4-byte timestamp, three 6-byte
		 * blocks, 32 auth bytes, the subcommand, 4 reserved bytes and the 4-byte payload length;
		 * no payload bytes are included.
		 */
		public byte[] getDataAsByteArray(){
			//Assuming only header size
			byte[] ret = new byte[70];
			int j = 0, k=0;
			ret[k] = this.protocolId;k++;
			ret[k] = this.protocolVersion;k++;
			ret[k] = this.protocolSubVersion;k++;
			ret[k] = this.transport;k++;

			ret[k] = this.cmdPad;k++;
			ret[k] = this.cmd;k++;
			ret[k] = this.cmdSeq;k++;

			byte[] tempIntBuffer = new byte[4];
			ByteBuffer wrapped = ByteBuffer.wrap(tempIntBuffer); // big-endian by default
			wrapped.putInt(this.timeStamp);

			for(j = 0 ; j < 4; j++,k++){
				ret[k] = tempIntBuffer[j];
			}

			for(j = 0; j < 6;j++,k++){
				ret[k] = this.proxyInfo[j];
			}
			for(j = 0; j < 6;j++,k++){
				ret[k] = this.fromInfo[j];
			}
			for(j = 0; j < 6;j++,k++){
				ret[k] = this.toInfo[j];
			}
			for(j = 0; j < 32;j++,k++){
				ret[k] = this.authInfo[j];
			}
			ret[k] = this.subCommand;k++;
			for(j = 0; j < 4; j++,k++)
				ret[k] = this.reserved[j];
			byte[] intbuffer = new byte[4];
			wrapped = ByteBuffer.wrap(intbuffer); // big-endian by default
			wrapped.putInt(this.payloadLen);

			for(j =0;j<4;k++,j++){
					ret[k] = intbuffer[j];
			}

			return ret;
		}

        /**
         * Each flag setter ORs one bit into reserved[0], here 0x80; none of them clears a bit, and
         * repeating a call changes nothing.
         */
        void setBroadcastOriginatorFlag()
        {
        	this.reserved[0] = (byte) (this.reserved[0] | (byte) 0x80);
        }


        void setContinuationAvailableFlag()
        {
        	this.reserved[0] = (byte) (this.reserved[0] | (byte) 0x40);
        }

        void setContinuingFlag()
        {
        	this.reserved[0] = (byte) (this.reserved[0] | (byte) 0x20);
        }


        void setProprietaryFlag()
        {
        	this.reserved[0] = (byte) (this.reserved[0] | (byte) 0x08);

        }


        void setTcpIntitiationFlag()
        {
        	this.reserved[0] = (byte) (this.reserved[0] | (byte) 0x04);
        }


        void setBigendianByteOrder()
        {
        	this.reserved[0] = (byte) (this.reserved[0] | (byte) 0x02);
        }
		/**
		 * Prints only a subset of fields, and bytes print as signed decimals, so 0x80 shows as
		 * -128.
		 */
		public void printValues() {
			String out = "";
			out += "protocol Id : " + this.protocolId;
			out += "\nVersion : " + this.protocolVersion;
			out += "\nSubVersion : " + this.protocolSubVersion;
			out += "\nCommand : " + this.cmd;
			out += "\nSub Command : " + this.subCommand;
			out += "\nPayloadLen : " + this.payloadLen;

			System.out.println(out);
		}

    /**
     * Packs local wall-clock time into the low three bytes as hours, minutes and seconds; 14:05:09
     * gives 0x000E0509, which is 918793. The result is returned, not stored in timeStamp.
     */
    public int getTimeStamp() {
        Date now = new Date();

        int seconds = now.getSeconds();
        int mins = now.getMinutes();
        int hours = now.getHours();

        byte[] tempIntBuffer = new byte[4];
        tempIntBuffer[0] = (byte)0;
        tempIntBuffer[1] = (byte)hours;
        tempIntBuffer[2] = (byte)mins;
        tempIntBuffer[3] = (byte)seconds;

        ByteBuffer wrapped = ByteBuffer.wrap(tempIntBuffer);
        return wrapped.getInt();
    }
}
