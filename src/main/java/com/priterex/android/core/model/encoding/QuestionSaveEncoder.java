/*
 * Does for QuestionSave what the question encoder does for Question: it writes fields into a
 * Bundle under fixed keys and rebuilds the object through its builder. Besides the shared question
 * fields it carries question_id, in_favor and save_error. The two methods must agree on every key
 * string, since a mismatch is not detected and just yields a default value.
 */
package com.priterex.android.core.model.encoding;

import android.os.Bundle;

import com.priterex.android.core.model.QuestionSave;
import com.priterex.android.core.util.BundleUtils;
import com.google.inject.Singleton;

@Singleton
public class QuestionSaveEncoder implements EntityEncoder<QuestionSave> {

    @Override
    public void save(Bundle icicle, QuestionSave question) {
    	// The id is stored through BundleUtils, paired with BundleUtils.getId in restore.
    	BundleUtils.putId(icicle, "_id", question.getLocalId());
    	icicle.putInt("question_id", question.getQuestion_id());
    	icicle.putInt("question_type", question.getQuestion_type());
    	icicle.putString("question", question.getQuestion());
    	icicle.putInt("answer", question.getAnswer());
    	icicle.putByteArray("file_content", question.getFile_content());
    	icicle.putInt("file_type", question.getFile_type());
    	icicle.putInt("option_type", question.getOption_type());
    	icicle.putString("optiona", question.getOptiona());
    	icicle.putString("optionb", question.getOptionb());
    	icicle.putString("optionc", question.getOptionc());
    	icicle.putString("optiond", question.getOptiond());
    	icicle.putString("in_favor", question.getIn_favor());
    	icicle.putString("save_error", question.getSave_error());
    }

    @Override
    public QuestionSave restore(Bundle icicle) {
        // Stays null when the bundle is null, so a missing saved state returns null rather than an
        // empty QuestionSave.
        QuestionSave question = null;
        
        if (icicle != null) {	        	
        	QuestionSave.Builder builder = QuestionSave.newBuilder();    
        	
        	builder.setLocalId(BundleUtils.getId(icicle, "_id"));
        	// Reads are by key, so their order is free; a key never written gives 0 for an int and
        	// null for a string or byte array.
        	builder.setQuestion_type(icicle.getInt("question_type"));
        	builder.setFile_content(icicle.getByteArray("file_content"));
        	builder.setFile_type(icicle.getInt("file_type"));
        	builder.setQuestion(icicle.getString("question"));
        	builder.setAnswer(icicle.getInt("answer"));
        	builder.setOptiona(icicle.getString("optiona"));
        	builder.setOptionb(icicle.getString("optionb"));
        	builder.setOptionc(icicle.getString("optionc"));
        	builder.setOptiond(icicle.getString("optiond"));
        	// question_id and the local _id are separate keys, so the two values never overwrite
        	// each other.
        	builder.setQuestion_id(icicle.getInt("question_id"));
        	builder.setIn_favor(icicle.getString("in_favor"));
        	builder.setSave_error(icicle.getString("save_error"));
        	
            question = builder.build();
        }        
        return question;
    }
}
