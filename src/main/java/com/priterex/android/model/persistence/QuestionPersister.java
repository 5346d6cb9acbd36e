/*
 * Reads Question entities from the question content provider, giving AbstractEntityPersister the
 * entity name, content URI and projection. The question column holds DES-encrypted bytes, which
 * read passes through desDecode and turns into a String, while the attached file content stays as
 * raw bytes. The updateDeletedFlag and update overrides only hand their arguments to the base
 * class unchanged.
 */
package com.priterex.android.model.persistence;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.priterex.android.core.model.Id;
import com.priterex.android.core.model.Question;
import com.priterex.android.persistence.provider.QuestionProvider;
import com.google.inject.Inject;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class QuestionPersister extends AbstractEntityPersister<Question> {
    /**
     * RoboGuice supplies the ContentResolver through this injected constructor.
     */
    @Inject
    public QuestionPersister(ContentResolver contentResolver) {
        super(contentResolver);
    }

    @Override
    protected void writeContentValues(ContentValues values, Question data) {

    }

    @Override
    public Question read(Cursor cursor) {
        Question.Builder builder = Question.newBuilder();
        // The id column here is "id", not "_id" as in the other persisters. If desDecode returns
        // null, new String throws NullPointerException, so a row that fails to decrypt stops the
        // whole read; decrypted bytes become text with the platform default charset.
        builder.setLocalId(readId(cursor, "id"))
                .setFile_type(readInt(cursor, "file_type"))
                .setQuestion(new String(desDecode(cursor.getBlob(cursor.getColumnIndex("question")))))
                .setFile_content((cursor.getBlob(cursor.getColumnIndex("file_content"))))
                .setQuestion_type(readInt(cursor, "question_type"))
                .setOption_type(readInt(cursor, "option_type"))
                .setAnswer(readInt(cursor, "answer"))
                .setOptiona(readString(cursor, "optiona"))
                .setOptionb(readString(cursor, "optionb"))
                .setOptionc(readString(cursor, "optionc"))
                .setOptiond(readString(cursor, "optiond"));

        return builder.build();
    }

    /**
     * Delegates unchanged to the base implementation.
     */
    @Override
    public boolean updateDeletedFlag(Id entityId, boolean isDeleting) {
        return super.updateDeletedFlag(entityId, isDeleting);
    }

    /**
     * This update takes a target URI alongside the entity; it is not part of EntityPersister, so
     * the overridden method comes from the base class.
     */
    @Override
    public void update(Uri uri, Question data) {
        super.update(uri, data);
    }

    @Override
    protected String getEntityName() {
        return "question";
    }

    @Override
    public Uri getContentUri() {
        return QuestionProvider.Questions.CONTENT_URI;
    }

    @Override
    public String[] getFullProjection() {
        return QuestionProvider.Questions.ALL_NEEDED_COLUMNS;
    }

    private static final int ID_INDEX = 0;
    private static final int QUESTION_TYPE_INDEX = 1;
    private static final int FILE_TYPE_INDEX = 2;
    private static final int FILE_CONTENT_INDEX = 3;
    private static final int OPTION_TYPE_INDEX = 4;
    private static final int QUESTION_INDEX = 5;
    private static final int OPTION_A_INDEX = 6;
    private static final int OPTION_B_INDEX = 7;
    private static final int OPTION_C_INDEX = 8;
    private static final int OPTION_D_INDEX = 9;
    private static final int ANSWER_INDEX = 10;

    // Decrypts DES-encrypted data; returns null on failure
    public static byte[] desDecode(byte[] src) {
        byte[] decryptedData = null;
        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec("".getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);
            // A bare "DES" transformation leaves the mode and padding to the provider's default.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
            // doFinal decrypts the whole array in one call, so src must be the complete
            // ciphertext.
            decryptedData = cipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decryptedData;
    }
}
