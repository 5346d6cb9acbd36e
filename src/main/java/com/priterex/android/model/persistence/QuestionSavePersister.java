/*
 * Maps QuestionSave entities to and from rows of the QuestionsSave content provider, supplying
 * AbstractEntityPersister with the entity name, content URI, projection and both field mappings.
 * Unlike QuestionPersister, read takes the question column as plain text, and writeContentValues
 * writes every data field back, including the file_content bytes and the in_favor and save_error
 * markers. The row id is read from _id and never written. desDecode is a static DES decryption
 * helper with the same body as QuestionPersister's.
 */
package com.priterex.android.model.persistence;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.priterex.android.core.model.QuestionSave;
import com.priterex.android.persistence.provider.QuestionSaveProvider;
import com.google.inject.Inject;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class QuestionSavePersister extends AbstractEntityPersister<QuestionSave> {
    /**
     * RoboGuice supplies the ContentResolver through this injected constructor.
     */
    @Inject
    public QuestionSavePersister(ContentResolver contentResolver) {
        super(contentResolver);
    }


    @Override
    public QuestionSave read(Cursor cursor) {
        QuestionSave.Builder saveBuilder = QuestionSave.newBuilder();
        // Columns are looked up by name, so their order in the projection doesn't matter;
        // question_id, the type fields and answer come back as integers, file_content as a blob,
        // and the rest as strings.
        saveBuilder.setLocalId(readId(cursor, "_id"))
                .setQuestion_id(readInt(cursor, "question_id"))
                .setFile_type(readInt(cursor, "file_type"))
                .setQuestion(readString(cursor, cursor.getColumnIndex("question")))
                .setFile_content((cursor.getBlob(cursor.getColumnIndex("file_content"))))
                .setQuestion_type(readInt(cursor, "question_type"))
                .setOption_type(readInt(cursor, "option_type"))
                .setAnswer(readInt(cursor, "answer"))
                .setOptiona(readString(cursor, "optiona"))
                .setOptionb(readString(cursor, "optionb"))
                .setOptionc(readString(cursor, "optionc"))
                .setIn_favor(readString(cursor, "in_favor"))
                .setSave_error(readString(cursor, "save_error"))
                .setOptiond(readString(cursor, "optiond"));
        return saveBuilder.build();
    }

    @Override
    protected String getEntityName() {
        return "questionsave";
    }

    /**
     * Writes the same thirteen data columns that read loads, each under the same name, so a saved
     * entity reads back with the same fields plus the _id the row received.
     */
    @Override
    protected void writeContentValues(ContentValues values, QuestionSave data) {
        values.put("question_id", data.getQuestion_id());
        values.put("question_type", data.getQuestion_type());
        values.put("file_type", data.getFile_type());
        values.put("file_content", data.getFile_content());
        values.put("option_type", data.getOption_type());
        // Question text is stored as given, with no encryption, which matches read taking it as a
        // plain string.
        values.put("question", data.getQuestion());
        values.put("optiona", data.getOptiona());
        values.put("optionb", data.getOptionb());
        values.put("optionc", data.getOptionc());
        values.put("optiond", data.getOptiond());
        values.put("answer", data.getAnswer());
        values.put("in_favor", data.getIn_favor());
        values.put("save_error", data.getSave_error());
    }

    @Override
    public Uri getContentUri() {
        return QuestionSaveProvider.QuestionsSave.CONTENT_URI;
    }

    @Override
    public String[] getFullProjection() {
        return QuestionSaveProvider.QuestionsSave.ALL_NEEDED_COLUMNS;
    }

    // Decrypts DES-encrypted data; returns null on failure
    public static byte[] desDecode(byte[] src) {
        byte[] decryptedData = null;
        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec("".getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES");
            // With the provider's default mode and padding, the cipher must match how the data was
            // encrypted or doFinal throws.
            cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
            decryptedData = cipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decryptedData;
    }
}
