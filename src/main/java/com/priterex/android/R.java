package com.priterex.android;

public final class R {
    public static final class styleable {
    	public static final int[] ScoreView = new int[]{ 2130771968, 2130771969, 2130771970, 2130771971 };
        public static final int ScoreView_ovalLeft = 0;
		public static final int ScoreView_ovalTop = 1;
		public static final int ScoreView_ovalRight = 2;
		public static final int ScoreView_ovalBottom = 3;
		
		public static final int[] PullToRefresh = new int[]{ 2130771977, 2130771978, 2130771979, 2130771980 };
        public static final int PullToRefresh_adapterViewBackground = 0;
		public static final int PullToRefresh_headerBackground = 1;
		public static final int PullToRefresh_headerTextColor = 2;
		public static final int PullToRefresh_mode = 3;
		
		public static final int[] LineFeedTextView = new int[]{ 2130771972, 2130771973, 2130771974, 2130771975, 2130771976 };
        public static final int LineFeedTextView_textwidth = 0;
		public static final int LineFeedTextView_typeface = 1;
		public static final int LineFeedTextView_textSize = 2;
		public static final int LineFeedTextView_textColor = 3;
		public static final int LineFeedTextView_lineSpacingExtra = 4;
		
    }
}
