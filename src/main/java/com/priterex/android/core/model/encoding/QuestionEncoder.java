/*
 * Copies each field of a Question into a Bundle under fixed string keys, and rebuilds a Question
 * from those keys through Question's builder. save and restore share the key names. A key renamed
 * in one method must be renamed in the other, or the restored field silently comes back empty.
 */
package com.priterex.android.core.model.encoding;

import android.os.Bundle;

import com.priterex.android.core.model.Question;
import com.priterex.android.core.util.BundleUtils;
import com.google.inject.Singleton;

@Singleton
public class QuestionEncoder implements EntityEncoder<Question> {

    @Override
    public void save(Bundle icicle, Question question) {
    	// The local id goes through BundleUtils rather than a direct put, and restore reads it
    	// back with the matching BundleUtils.getId.
    	BundleUtils.putId(icicle, "_id", question.getLocalId());
    	icicle.putString("question", question.getQuestion());
    	icicle.putInt("answer", question.getAnswer());
    	icicle.putInt("question_type", question.getQuestion_type());
    	icicle.putByteArray("file_content", question.getFile_content());
    	icicle.putInt("file_type", question.getFile_type());
    	icicle.putInt("option_type", question.getOption_type());
    	icicle.putString("optiona", question.getOptiona());
    	icicle.putString("optionb", question.getOptionb());
    	icicle.putString("optionc", question.getOptionc());
    	icicle.putString("optiond", question.getOptiond());
    }

    @Override
    public Question restore(Bundle icicle) {
        Question question = null;
        
        // A null bundle yields null, so callers must check the result before using it.
        if (icicle != null) {	        	
        	Question.Builder builder = Question.newBuilder();    
        	
        	builder.setLocalId(BundleUtils.getId(icicle, "_id"));
        	// Bundle lookups are by key, so this order need not match save; an absent key gives 0
        	// for ints and null for strings and the byte array.
        	builder.setQuestion_type(icicle.getInt("question_type"));
        	builder.setFile_content(icicle.getByteArray("file_content"));
        	builder.setOption_type(icicle.getInt("option_type"));
        	builder.setFile_type(icicle.getInt("file_type"));
        	builder.setQuestion(icicle.getString("question"));
        	builder.setAnswer(icicle.getInt("answer"));
        	builder.setOptiona(icicle.getString("optiona"));
        	builder.setOptionb(icicle.getString("optionb"));
        	builder.setOptionc(icicle.getString("optionc"));
        	builder.setOptiond(icicle.getString("optiond"));
        	
            question = builder.build();
        }        
        return question;
    }
}
