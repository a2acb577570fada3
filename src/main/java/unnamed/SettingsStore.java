/*
 * Reads the game settings from record 1 of a named RMS record store and returns them as a
 * GameSettings object, keeping its defaults for anything that could not be read. The store is
 * opened without creating it and is closed in the finally block whenever the open succeeded.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class SettingsStore {

    public static GameSettings loadSettings() {
        RecordStore recordStore = null;
        GameSettings settings = new GameSettings();
        try {
            // Passing false means a missing store throws RecordStoreNotFoundException, a
            // RecordStoreException caught below, so a first run returns pure defaults.
            recordStore = RecordStore.openRecordStore("Tra\u0323ng tha\u0301i", false);
            // Settings are expected at record ID 1; an absent record throws
            // InvalidRecordIDException and the defaults are kept.
            ByteArrayInputStream bais = new ByteArrayInputStream(recordStore.getRecord(1));
            DataInputStream dis = new DataInputStream(bais);
            // Field order must match the writer, SaveManager: soundOn, vibrateOn, scoreLimit. A
            // short record throws partway, keeping values already read and defaults for the rest.
            settings.soundOn = dis.readBoolean();
            settings.vibrateOn = dis.readBoolean();
            settings.scoreLimit = dis.readByte();
            bais.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } finally {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreNotOpenException e2) {
                    e2.printStackTrace();
                } catch (RecordStoreException e2) {
                    e2.printStackTrace();
                }
            }
        }
        // Reached on success and failure alike, so callers get a non-null object.
        return settings;
    }
}
