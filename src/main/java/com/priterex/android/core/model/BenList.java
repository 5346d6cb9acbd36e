/*
 * Maps type 1 to the home page activity class; any other type returns null.
 */
package com.priterex.android.core.model;

import com.priterex.android.core.activity.HomePageMainActivity;

public class BenList{
			public static Class getBenList(int type) {
				Class cs = null;
		        switch (type){
		        	case 1:
		        		cs=HomePageMainActivity.class;
		        		break;
		        	
		        }
		        return cs;
		    }
				
}
