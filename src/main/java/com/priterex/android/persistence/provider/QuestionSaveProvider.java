/*
 * Exposes the question_save table of the cdt_app database through the
 * com.priterex.questionsaveprovider authority, which WrongPracticeSelector queries. It passes _id
 * for both key arguments of the base collection provider, unlike the other providers.
 */
package com.priterex.android.persistence.provider;

import android.net.Uri;

public class QuestionSaveProvider extends AbstractCollectionProvider {

    public QuestionSaveProvider() {
        super("cdt_app", "com.priterex.questionsaveprovider", "com.priterex_question_save", "question_save", "com.priterex.QUESTION_SAVE_UPDATE", "_id", "_id", QuestionsSave.CONTENT_URI, true, QuestionsSave.ALL_NEEDED_COLUMNS);
        // Sorting by question_id returns saved rows in question order rather than in _id order.
        setDefaultSortOrder("question_id" + " ASC");
    }

    public static final class QuestionsSave implements QuestionTable {
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.priterex.questionsaveprovider/" + "com.priterex_question_save");
        /**
         * Both arrays list the same fourteen columns; gxrq from question_save is in neither.
         */
        public static final String[] FULL_PROJECTION = new String[]{"_id", "question_id", "question_type", "file_type", "file_content", "option_type",
                "question", "optiona", "optionb", "optionc", "optiond",
                "answer", "in_favor", "save_error"};

        public static final String[] ALL_NEEDED_COLUMNS = new String[]{"_id",
                "question_id", "question_type", "file_type", "file_content", "option_type",
                "question", "optiona", "optionb", "optionc", "optiond",
                "answer", "in_favor", "save_error"};


    }

}
