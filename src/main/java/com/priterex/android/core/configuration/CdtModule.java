/*
 * Guice module that binds the Question cache, persister and encoder, plus the QuestionSave
 * encoder, to their concrete classes; configure registers the three groups in turn.
 */
package com.priterex.android.core.configuration;

import android.util.Log;

import com.priterex.android.core.model.Question;
import com.priterex.android.core.model.QuestionSave;
import com.priterex.android.core.model.encoding.EntityEncoder;
import com.priterex.android.core.model.encoding.QuestionEncoder;
import com.priterex.android.core.model.encoding.QuestionSaveEncoder;
import com.priterex.android.model.persistence.DefaultEntityCache;
import com.priterex.android.model.persistence.EntityCache;
import com.priterex.android.model.persistence.EntityPersister;
import com.priterex.android.model.persistence.QuestionPersister;
import com.google.inject.AbstractModule;
import com.google.inject.TypeLiteral;

/**
 * App dependency configuration.
 * 
 */
public class CdtModule extends AbstractModule {

	@Override
	protected void configure() {
		Log.d("config", "configure");
		addCaches();
		addPersisters();
		addEncoders();
	}

	private void addCaches() {
		// An anonymous TypeLiteral subclass keeps the generic argument that erasure would drop, so
		// EntityCache<Question> is bound apart from caches of other types.
		bind(new TypeLiteral<EntityCache<Question>>() {
		}).to(new TypeLiteral<DefaultEntityCache<Question>>() {
		});
	}

	private void addPersisters() {
		bind(new TypeLiteral<EntityPersister<Question>>() {
		}).to(QuestionPersister.class);
	}

	private void addEncoders() {
		bind(new TypeLiteral<EntityEncoder<Question>>() {
		}).to(QuestionEncoder.class);
		// A second encoder binding is allowed because Guice keys each EntityEncoder<T> by its full
		// generic type.
		bind(new TypeLiteral<EntityEncoder<QuestionSave>>() {
		}).to(QuestionSaveEncoder.class);
	}
}
