/*
 * Saves and restores the language code in Constants.LANG as a single UTF string in the
 * "langSetting" record store. writeData opens the store without creating it, so it only succeeds
 * once readData has created it, and it adds or overwrites record 1. readData loads LANG from
 * record 1 when the store holds exactly one record; otherwise it sets LANG to "HI" and returns it.
 * It returns "" after a load or on an error.
 */
package com.drareto.magicballs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * it is the language configration record
 */
public class WLangRecord 
{
	

		public static void writeData()
		{
			try {
				// With false, a missing store raises an exception, which is swallowed, so nothing
				// is written.
				RecordStore rs = RecordStore.openRecordStore("langSetting", false);
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(data);
				dos.writeUTF(Constants.LANG);
				dos.flush();
				byte[] record = data.toByteArray();
				if(rs.getNumRecords() == 0){
					rs.addRecord(record, 0, record.length);
				}else{
					rs.setRecord(1, record, 0, record.length);
				}
			    data.reset();
				
				data.close();
				dos.close();
				rs.closeRecordStore();
			} catch (Exception error) {
				
			}
		}
		
		public String readData(){
            RecordStore rs = null;
           
            try{
                rs = RecordStore.openRecordStore("langSetting", true);
                if (rs.getNumRecords() == 1){
                    byte[] data = rs.getRecord(1);
                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    DataInputStream dais = new DataInputStream(bais);
                    Constants.LANG=dais.readUTF();
                    bais.reset();
    				
    				bais.close();
    				dais.close();
                    
                    return "";
                }else{
					Constants.LANG="HI";
                	
					return Constants.LANG;
				}
            }catch(Exception error){
                
                return "";
            }finally{
                try {
                	// Closes the store on every path, including after an error.
                	if(rs!=null)
                    rs.closeRecordStore();
                } catch (RecordStoreException ex2) {}
            }
    
		}
    }
