/*
 * Keeps one lazily created instance whose settings field must be set before save runs, since save
 * reads it without a null check; save writes that object into the named record store, creating the
 * store when it is absent, then closes it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Stores the settings in record 1 of "Tra\u0323ng tha\u0301i", the record SettingsStore reads. The
 * MIDlet hands it the canvas's settings at start.
 */
public final class SaveManager
{
    private static SaveManager instance;
    public GameSettings settings;

    public static SaveManager getInstance()
    {
        if(instance == null)
            instance = new SaveManager();
        return instance;
    }

    void save()
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore("Tra\u0323ng tha\u0301i", true);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            // The record is exactly three bytes: writeBoolean writes one byte for each flag, and
            // writeByte writes one for scoreLimit.
            dos.writeBoolean(settings.soundOn);
            dos.writeBoolean(settings.vibrateOn);
            dos.writeByte(settings.scoreLimit);
            dos.flush();
            byte b[] = bos.toByteArray();
            // A store with no records gets its first record through addRecord, which is id 1 in a
            // new store; after that, record 1 is overwritten, so the store holds a single record.
            if(rs.getNumRecords() == 0)
            {
                rs.addRecord(b, 0, b.length);
            } else
            {
                rs.setRecord(1, b, 0, b.length);
            }
            dos.close();
            rs.closeRecordStore();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        catch(RecordStoreException rse)
        {
            System.out.println(rse);
            rse.printStackTrace();
        }
    }
}
