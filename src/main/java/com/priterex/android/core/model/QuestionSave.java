/*
 * Holds one saved multiple-choice question record: its text, four option strings, an int answer,
 * type codes, an optional byte payload, favourite and saved-error markers kept as strings, and the
 * id of the source question. Instances are made either with the no-argument constructor and plain
 * setters, or through newBuilder(). That Builder writes straight into one private instance and
 * hands that same object out from build(). After build() the Builder holds nothing, so it is
 * single-use. The Entity methods report a local id that starts as Id.NONE, and fixed values for
 * the other flags.
 */
package com.priterex.android.core.model;

public class QuestionSave implements Entity{

	/**
	 * A primitive int, so it reads 0 until a setter stores something else.
	 */
	private int answer;
	private String optiona;
	private String optionb;
	private String optionc;
	private String optiond;
	private int question_type;  //题目类型
	private int file_type;  //文件类型
	private byte[] file_content;  //byte数组
	private int option_type; //选项类型
	/**
	 * Kept as a String rather than a boolean, so callers compare text; it is null until set.
	 */
	private String in_favor;  //收藏标记
	private String save_error; //是否保存错题
	/**
	 * Separate from mLocalId: this holds the source question's id, while mLocalId is what
	 * getLocalId() reports.
	 */
	private int question_id;  //原题目id
	
	private String question;//题目
	

	public int getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(int question_id) {
		this.question_id = question_id;
	}

	public String getIn_favor() {
		return in_favor;
	}

	public void setIn_favor(String in_favor) {
		this.in_favor = in_favor;
	}

	public String getSave_error() {
		return save_error;
	}

	public void setSave_error(String save_error) {
		this.save_error = save_error;
	}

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

	/**
	 * Stores the array reference as given, with no copy, so later changes the caller makes to that
	 * array also show through getFile_content().
	 */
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
	 * Starts as Id.NONE rather than null, so getLocalId() returns a non-null value unless
	 * setLocalId is later given null.
	 */
	private Id mLocalId = Id.NONE;
	
	
	@Override
	public Id getLocalId() {
		return mLocalId;
	}
	
	public void setLocalId(Id mLocalId) {
		this.mLocalId = mLocalId;
	}

	@Override
	public String getLocalName() {
		return null;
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
		return true;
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



	public static Builder newBuilder(){
		return Builder.create();
	}
	/**
	 * Collects values into one QuestionSave created in create(). Every getter and setter reads or
	 * writes that object directly, and each setter returns this so calls can be chained.
	 */
	public static class Builder implements EntityBuilder<QuestionSave>{
		/**
		 * Private, so a Builder comes only from create() or newBuilder(), both of which set result
		 * to a new QuestionSave.
		 */
		private Builder(){};
		
		private QuestionSave result;
		
		public int getAnswer() {
			return result.answer;
		}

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
		
		public String getIn_favor() {
			return result.in_favor;
		}

		public Builder setIn_favor(String in_favor) {
			result.in_favor = in_favor;
			return this;
		}

		public String getSave_error() {
			return result.save_error;
		}

		public Builder setSave_error(String save_error) {
			result.save_error = save_error;
			return this;
		}


		public int getQuestion_id() {
			return result.question_id;
		}

		public Builder setQuestion_id(int question_id) {
			result.question_id = question_id;
			return this;
		}

		public String getQuestion() {
			return result.question;
		}

		public Builder setQuestion(String question) {
			result.question = question;
			return this;
		}
		


		@Override
		public Builder mergeFrom(QuestionSave e) {
			return null;
		}

		@Override
		public Builder setLocalId(Id id) {
			// The assert runs only when assertions are enabled; otherwise a null id is stored as
			// given.
			assert id != null;
			result.mLocalId = id;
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
		
		/**
		 * For example, newBuilder().setQuestion(q).setAnswer(2).build() returns a QuestionSave
		 * with those two fields set, every other string or array null, the ints at 0 and the local
		 * id at Id.NONE.
		 */
		public static Builder create(){
			Builder rt = new Builder();
			rt.result = new QuestionSave();
			return rt;
		}

		@Override
		public QuestionSave build() {
			// result is null only after an earlier build(), so a second call fails here, while any
			// getter or setter called after build() throws NullPointerException on result instead.
			if (result == null) {
				throw new IllegalStateException("build() has already been called on this Builder.");
			} else {
				QuestionSave returnMe = result;
				// Dropping the reference keeps this Builder from changing the object the caller
				// now owns.
				result = null;
				return returnMe;
			}
		}
		
	}

}
