/*
 * Exposes the question table of a separate question.db database through the
 * com.priterex.questionprovider authority, sorting by id rather than _id by default. Each
 * construction stores the new instance in a static field, so other code can reach the provider and
 * close its writable database through resetConnection.
 */
package com.priterex.android.persistence.provider;

import android.net.Uri;

public class QuestionProvider extends AbstractCollectionProvider {

    /**
     * Holds the most recently constructed instance; getQuestionProvider returns null until a
     * QuestionProvider has been constructed.
     */
    private static QuestionProvider mQuestionProvider;

    public static QuestionProvider getQuestionProvider() {
        return mQuestionProvider;
    }

    public QuestionProvider() {
        super("question.db", "com.priterex.questionprovider", "com.priterex_QUESTION_SELECT", "question", "com.priterex.QUESTION_UPDATE", "id", "_id", Questions.CONTENT_URI, false, Questions.ALL_NEEDED_COLUMNS);
        setDefaultSortOrder("id" + " ASC");
        mQuestionProvider = this;
    }

    /**
     * Closes the database handle obtained from the base class's getWriteableDatabase.
     */
    public void resetConnection() {
        super.getWriteableDatabase().close();
    }

    public static final class Questions implements QuestionTable {
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.priterex.questionprovider/" + "com.priterex_QUESTION_SELECT");
        /**
         * The key column here is id, matching the default sort; both arrays list the same eleven
         * columns in the same order.
         */
        public static final String[] FULL_PROJECTION = new String[]{"id",
                "question_type", "file_type", "file_content", "option_type",
                "question", "optiona", "optionb", "optionc", "optiond", "answer"};

        public static final String[] ALL_NEEDED_COLUMNS = new String[]{
                "id", "question_type", "file_type", "file_content",
                "option_type", "question", "optiona", "optionb",
                "optionc", "optiond",
                "answer"};
    }

}
