package com.pelvatix.fiosmobile.epgprogdetail;

import com.pelvatix.fiosmobile.data.ResponseData;

/**
*This is model class for EPGProgDetail. This class holds POJO objects for API call
*made for getting the EPGProgDetail details.
*
*/
public class EPGProgDetailModel extends ResponseData {
	
/**
 * Field names match the response keys ProgramInfo and TransactionId, which are mapped by name.
 * Renaming either field leaves it null after parsing.
 */
private ProgramInfo ProgramInfo;
private String TransactionId;
public String getTransactionId() {
	return TransactionId;
}
public void setTransactionId(String transactionId) {
	TransactionId = transactionId;
}
public ProgramInfo getProgramInfo() {
	return ProgramInfo;
}
public void setProgramInfo(ProgramInfo programInfo) {
	ProgramInfo = programInfo;
}
@Override
public String toString() {
  return 
		  "EPGProgDetailModel [TransactionId = "+TransactionId+", ProgramInfo = "+ProgramInfo+"]";
}
}
