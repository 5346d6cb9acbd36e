/*
 * Holds one question: its text, four option strings, an int answer, type codes and optional file
 * bytes, with a local id that defaults to Id.NONE. Instances come from the nested Builder, whose
 * private constructor leaves create() and newBuilder() as the only entry points, and each builder
 * yields one Question. Its Entity flags are fixed: never active, deleted or valid, with no local
 * name.
 */
package com.priterex.android.core.model;

public class Question implements Entity {

	private String question;
	private int answer;
	private String optiona, optionb, optionc, optiond;
	private int question_type;
	private int file_type;
	/**
	 * Stored and returned by reference with no copy, so changing the array elsewhere changes this
	 * question.
	 */
	private byte[] file_content;
	private int option_type;

	public int getQuestion_type() {
		return question_type;
	}

	public void setQuestion_type(int question_type) {
		this.question_type = question_type;
	}

	public int getFile_type() {
		return file_type;
	}

	public void setFile_type(int file_type) {
		this.file_type = file_type;
	}

	public byte[] getFile_content() {
		return file_content;
	}

	public void setFile_content(byte[] file_content) {
		this.file_content = file_content;
	}

	public int getOption_type() {
		return option_type;
	}

	public void setOption_type(int option_type) {
		this.option_type = option_type;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	/**
	 * Returns Id.NONE until setLocalId is called on the question or its builder.
	 */
	@Override
	public Id getLocalId() {
		return mLocalId;
	}

	public void setLocalId(Id mLocalId) {
		this.mLocalId = mLocalId;
	}

	public int getAnswer() {
		return answer;
	}

	public void setAnswer(int answer) {
		this.answer = answer;
	}

	public String getOptiona() {
		return optiona;
	}

	public void setOptiona(String optiona) {
		this.optiona = optiona;
	}

	public String getOptionb() {
		return optionb;
	}

	public void setOptionb(String optionb) {
		this.optionb = optionb;
	}

	public String getOptionc() {
		return optionc;
	}

	public void setOptionc(String optionc) {
		this.optionc = optionc;
	}

	public String getOptiond() {
		return optiond;
	}

	public void setOptiond(String optiond) {
		this.optiond = optiond;
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public boolean isDeleted() {
		return false;
	}

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public String getLocalName() {
		return null;
	}

	/**
	 * Declared after the methods but still set at construction, before any builder setter runs.
	 */
	private Id mLocalId = Id.NONE;

	public static Builder newBuilder() {
		return Builder.create();
	}

	public static class Builder implements EntityBuilder<Question> {

		private Question result;

		/**
		 * Private, so builders come only from create(), which always attaches a fresh Question.
		 */
		private Builder() {
		}

		public int getAnswer() {
			return result.answer;
		}

		/**
		 * Setters return the builder for chaining, e.g.
		 * newBuilder().setQuestion(q).setAnswer(2).build().
		 */
		public Builder setAnswer(int answer) {
			result.answer = answer;
			return this;
		}

		public String getOptiona() {
			return result.optiona;
		}

		public Builder setOptiona(String optiona) {
			result.optiona = optiona;
			return this;
		}

		public String getOptionb() {
			return result.optionb;
		}

		public Builder setOptionb(String optionb) {
			result.optionb = optionb;
			return this;
		}

		public String getOptionc() {
			return result.optionc;
		}

		public Builder setOptionc(String optionc) {
			result.optionc = optionc;
			return this;
		}

		public String getOptiond() {
			return result.optiond;
		}

		public Builder setOptiond(String optiond) {
			result.optiond = optiond;
			return this;
		}

		public int getQuestion_type() {
			return result.question_type;
		}

		public Builder setQuestion_type(int question_type) {
			result.question_type = question_type;
			return this;
		}

		public int getFile_type() {
			return result.file_type;
		}

		public Builder setFile_type(int file_type) {
			result.file_type = file_type;
			return this;
		}

		public byte[] getFile_content() {
			return result.file_content;
		}

		public Builder setFile_content(byte[] file_content) {
			result.file_content = file_content;
			return this;
		}

		public int getOption_type() {
			return result.option_type;
		}

		public Builder setOption_type(int option_type) {
			result.option_type = option_type;
			return this;
		}

		public String getQuestion() {
			return result.question;
		}

		public Builder setQuestion(String question) {
			result.question = question;
			return this;
		}

		/**
		 * mergeFrom, setActive and setDeleted ignore their argument and return null, so they
		 * cannot be chained.
		 */
		@Override
		public Builder mergeFrom(Question e) {
			return null;
		}

		/**
		 * The null check is an assert, so it runs only when assertions are enabled; otherwise a
		 * null id is stored.
		 */
		public Builder setLocalId(Id value) {
			assert value != null;
			result.mLocalId = value;
			return this;
		}

		@Override
		public Builder setActive(boolean value) {
			return null;
		}

		@Override
		public Builder setDeleted(boolean value) {
			return null;
		}

		public static Builder create() {
			Builder builder = new Builder();
			builder.result = new Question();
			return builder;
		}

		/**
		 * Single use: returns the question and drops it, so a second build() throws
		 * IllegalStateException and later setters throw NullPointerException.
		 */
		public Question build() {
			if (this.result == null) {
				throw new IllegalStateException(
						"build() has already been called on this Builder.");
			}
			Question returnMe = this.result;
			this.result = null;
			return returnMe;
		}
	}
}
