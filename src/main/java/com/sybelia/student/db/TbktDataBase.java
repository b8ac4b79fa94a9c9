/*
 * Defines the SQLite schema of the app's local database as string constants. Each nested class
 * covers one table: its name, its column names, and ready-made CREATE and DROP statements built by
 * concatenating those names at compile time. The column order in each SQL_CREATE is the order
 * written in the statement, not the order of the field declarations. TbktDbHelper executes these
 * strings. The FIELD_ constants give callers one place to take column names from when building
 * values or reading cursors.
 */
package com.sybelia.student.db;

import android.provider.BaseColumns;

public class TbktDataBase {
	/**
	 * Database file name passed to SQLiteOpenHelper by TbktDbHelper's one-argument constructor;
	 * changing it makes the app open a different, empty file instead of the existing one.
	 */
	public static final String NAME = "tbkt.db";
 
	/**
	 * Declared as an inner (non-static) class, but it holds only compile-time String constants,
	 * which Java allows there, so callers read them as TbktDataBase.BaseSetInfo.NAME without any
	 * instance.
	 */
	public  class BaseSetInfo{
		public static final String NAME = "T_BaseSetInfo";
		/**
		 * BaseColumns._ID is "_id", the row key column that Android's CursorAdapter requires in a
		 * cursor.
		 */
		public static final String FIELD_ID = BaseColumns._ID;
		public static final String FIELD_NAME = "userName";
		public static final String FIELD_PHONE = "uerPhone";
		public static final String FIELD_CLASS = "userClass";
		public static final String FIELD_GRADE = "userGrade";
		public static final String FIELD_GENDER = "userGender";
		public static final String FIELD_ACCOUNT = "registeAccount";
		public static final String FIELD_PASSWORD = "registePassw";
		public static final String FIELD_DEVICENUM = "deviceNum";
		
		/**
		 * Location columns; in SQL_CREATE only province sits with the personal fields, while city,
		 * area and school are placed after the textbook columns.
		 */
		public static final String FIELD_PROVINCE = "province";
		public static final String FIELD_CITY = "city";
		public static final String FIELD_AREA = "area";
		public static final String FIELD_SCHOOL = "school";
		
		/**
		 * One textbook column and one workbook column per subject, each stored as a separate TEXT
		 * value.
		 */
		public static final String FIELD_MATH_BOOK = "mathbook";
		public static final String FIELD_MATH_WORKBOOK = "mathworkbook";
		public static final String FIELD_ENG_BOOK = "engbook";
		public static final String FIELD_ENG_WORKBOOK = "engworkbook";
		public static final String FIELD_CHEM_BOOK = "chembook";
		public static final String FIELD_CHEM_WORKBOOK = "chemworkbook";
		public static final String FIELD_PHY_BOOK = "phybook";
		public static final String FIELD_PHY_WORKBOOK = "phyworkbook";
		
		public static final String FIELD_PICTURESET = "pictureSet";
		
		/**
		 * Every column except _id is TEXT, so numeric or boolean values must be converted by the
		 * caller. IF NOT EXISTS makes the statement harmless to run again, which TbktDbHelper
		 * relies on when it reuses it in onUpgrade.
		 */
		public static final String SQL_CREATE =	"CREATE TABLE IF NOT EXISTS "+NAME+"("
				+ "\t"+FIELD_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "\t"+FIELD_NAME+" TEXT,"
				+ "\t"+FIELD_PHONE+" TEXT,"
				+ "\t"+FIELD_CLASS+" TEXT,"
				+ "\t"+FIELD_GRADE+" TEXT,"
				+ "\t"+FIELD_GENDER+" TEXT,"
				+ "\t"+FIELD_ACCOUNT+" TEXT,"
				+ "\t"+FIELD_PASSWORD+" TEXT,"
				+ "\t"+FIELD_DEVICENUM+" TEXT,"
				+ "\t"+FIELD_PROVINCE+" TEXT,"
				+ "\t"+FIELD_MATH_BOOK+" TEXT,"
				+ "\t"+FIELD_MATH_WORKBOOK+" TEXT,"
				+ "\t"+FIELD_ENG_BOOK+" TEXT,"
				+ "\t"+FIELD_ENG_WORKBOOK+" TEXT,"
				+ "\t"+FIELD_CHEM_BOOK+" TEXT,"
				+ "\t"+FIELD_CHEM_WORKBOOK+" TEXT,"
				+ "\t"+FIELD_PHY_BOOK+" TEXT,"
				+ "\t"+FIELD_PHY_WORKBOOK+" TEXT,"
				+ "\t"+FIELD_CITY+" TEXT,"
				+ "\t"+FIELD_AREA+" TEXT,"
				+ "\t"+FIELD_SCHOOL+" TEXT,"
				+ "\t"+FIELD_PICTURESET+" TEXT)";
		
		/**
		 * IF EXISTS lets this run without error on a database where the table was never created.
		 */
		public static final String SQL_DROP = "DROP TABLE IF EXISTS "+NAME;
	}
	
	/**
	 * Table of system messages, each row holding a download time, a title and a content string.
	 */
	public  class SystemInfo{
		public static final String NAME = "T_SystemInfo";
		public static final String FIELD_ID = BaseColumns._ID;
		public static final String FIELD_DOWNTIME = "downtime";
		public static final String FIELD_CONTENT = "content";
		public static final String FIELD_TITLE = "title";
		public static final String FIELD_TYPE="type";
		public static final String SQL_CREATE =	"CREATE TABLE IF NOT EXISTS "+NAME+"("
				+ "\t"+FIELD_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "\t"+FIELD_DOWNTIME+" TEXT,"
				+ "\t"+FIELD_CONTENT+" TEXT,"
				+ "\t"+FIELD_TITLE+" TEXT)";
		
		public static final String SQL_DROP = "DROP TABLE IF EXISTS "+NAME;
	}
	
	/**
	 * Columns describing one test paper; every value is TEXT, so list values such as the type list
	 * or the ask id list have to be encoded into a single string by the caller.
	 */
	public class PaperInfo{
		public static final String NAME="T_PaperInfo";
		public static final String FIELD_ID = BaseColumns._ID;   //ID 
		public static final String FIELD_TYPELIST="typelist";    //题型列表
		public static final String FIELD_TESTTYPE="test_type";   //评测类型
		public static final String FIELD_PAPERNO="paper_no";     //试卷编号
		public static final String FIELD_AUTH="auth";            //类型
		public static final String FIELD_SCORE="score";          //试卷总分
		public static final String FIELD_ISCOMPLETE="complete";  //完成状态
		public static final String FIELD_TEST_OBJECT_ID="test_object_id"; //知识点id
		public static final String FIELD_WEAKKNOWLEDGE="weak_knowledge";  //薄弱知识点
		public static final String FIELD_ASKLIST="ask_list";     //问题id列表
		public static final String FIELD_SCHOOLTYPE="schooltype"; //学龄类型
		public static final String SQL_CREATE="CREATE TABLE IF NOT EXISTS "+"T_TypeInfo"+"("
				+"\t"+FIELD_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
				+"\t"+FIELD_TEST_OBJECT_ID+" TEXT,"
				+"\t"+FIELD_ISCOMPLETE+" TEXT,"
				+"\t"+FIELD_SCHOOLTYPE+" TEXT,"
				+"\t"+FIELD_WEAKKNOWLEDGE+" TEXT,"
				+"\t"+FIELD_TYPELIST+" TEXT,"
				+"\t"+FIELD_TESTTYPE+" TEXT,"
				+"\t"+FIELD_PAPERNO+" TEXT,"
				+"\t"+FIELD_AUTH+" TEXT,"
				+"\t"+FIELD_SCORE+" TEXT,"
				+"\t"+FIELD_ASKLIST+" TEXT)";
		
		public static final String SQL_DROP = "DROP TABLE IF EXISTS "+NAME;
	}
	
	/**
	 * Columns for per-question-type results; the right, wrong, number and question count values
	 * are TEXT columns, so callers convert them to numbers themselves.
	 */
	public  class TypeInfo{
		public static final String NAME = "T_TypeInfo";
		public static final String FIELD_ID = BaseColumns._ID;
		public static final String FIELD_RIGHT = "right";
		public static final String FIELD_NUMBER = "number";
		public static final String FIELD_UPPER_NUMBER = "upper_number";
		public static final String FIELD_WRONG = "wrong";
		public static final String FIELD_ASKID = "ask_ids";
		public static final String FIELD_TYPE = "type";
		public static final String FIELD_QUESTIONCOUNT="question_count";
		public static final String SQL_CREATE =	"CREATE TABLE IF NOT EXISTS "+"T_BaseSetInfo"+"("
				+ "\t"+FIELD_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "\t"+FIELD_RIGHT+" TEXT,"
				+ "\t"+FIELD_NUMBER+" TEXT,"
				+ "\t"+FIELD_UPPER_NUMBER+" TEXT,"
				+ "\t"+FIELD_WRONG+" TEXT,"
				+ "\t"+FIELD_ASKID+" TEXT,"
				+ "\t"+FIELD_TYPE+" TEXT,"
				+ "\t"+FIELD_QUESTIONCOUNT+" TEXT)";
		
		public static final String SQL_DROP = "DROP TABLE IF EXISTS "+NAME;
	}
	
	/**
	 * Table of image references, each with a url, an alignment value and a code.
	 */
	public class ImageInfo{
		public static final String NAME="T_ImageInfo";
		public static final String FIELD_ID=BaseColumns._ID;
		public static final String FIELD_URL="url";
		public static final String FIELD_ALIGN="align";
		public static final String FIELD_CODE="code";
		public static final String SQL_CREATE="CREATE TABLE IF NOT EXISTS "+NAME+"("
				+"\t"+FIELD_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
				+"\t"+FIELD_URL+" TEXT,"
				+"\t"+FIELD_ALIGN+" TEXT,"
				+"\t"+FIELD_CODE+" TEXT)";
		public static final String SQL_DROP="DROP TABLE IF EXISTS "+NAME;
	}
	
	/**
	 * Columns for one answered question, including the learner's answer and the result.
	 */
	public class SubjectInfo{
		public static final String NAME="T_SubjectInfo";
		public static final String FIELD_ID=BaseColumns._ID;
		public static final String FIELD_PUBLICSUBJECT="public_subject";//公共问题
		public static final String FIELD_QUESTIONID="question_id";
		public static final String FIELD_MYANSWER="my_answer";
		public static final String FIELD_ASKID="ask_id";
		public static final String FIELD_BIGNO="big_no";
		public static final String FIELD_DISPLAY="display";
		/**
		 * This plain "id" column is separate from the "_id" primary key, so the two must not be
		 * confused when reading a cursor.
		 */
		public static final String FIELD_TYPEID="id";
		public static final String FIELD_RESULT="result";
		public static final String FIELD_ENTYPE="entype";
		public static final String FIELD_BIGTOZH="big_to_zh";
		public static final String SQL_CREATE="CREATE TABLE IF NOT EXISTS "+NAME+"("
				+"\t"+FIELD_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
				+"\t"+FIELD_PUBLICSUBJECT+" TEXT,"
				+"\t"+FIELD_QUESTIONID+" TEXT,"
				+"\t"+FIELD_MYANSWER+" TEXT,"
				+"\t"+FIELD_ASKID+" TEXT,"
				+"\t"+FIELD_BIGNO+" TEXT,"
				+"\t"+FIELD_DISPLAY+" TEXT,"
				+"\t"+FIELD_TYPEID+" TEXT,"
				+"\t"+FIELD_RESULT+" TEXT,"
				+"\t"+FIELD_ENTYPE+" TEXT,"
				+"\t"+FIELD_BIGTOZH+" TEXT"+")";
		public static final String SQL_DROP="DROP TABLE IF EXISTS "+NAME;
	}
	
	/**
	 * Content rows keep both an "images" and an "image" column, as separate TEXT values.
	 */
	public class ContentInfo{
		public static final String NAME="T_ContentInfo";
		public static final String FIELD_ID=BaseColumns._ID;
		public static final String FIELD_CONTENT="content";
		public static final String FIELD_IMAGES="images";
		public static final String FIELD_IMAGE="image";
		public static final String SQL_CREATE="CREATE TABLE IF NOT EXISTS "+NAME+"("
				+"\t"+FIELD_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
				+"\t"+FIELD_CONTENT+" TEXT,"
				+"\t"+FIELD_IMAGES+" TEXT,"
				+"\t"+FIELD_IMAGE+" TEXT)";
		
		public static final String SQL_DROP="DROP TABLE IF EXISTS "+NAME;
	}
	
	/**
	 * Options of a choice question; "final static" here means the same as "static final" in the
	 * other classes.
	 */
	public class OptionsInfo{
		public final static String NAME="T_OptionsInfo";
		public final static String FIELD_ID=BaseColumns._ID;
		public final static String FIELD_OPTION="option";
		public final static String FIELD_CONTENT="content";
		public final static String FIELD_IMAGE="image";
		/**
		 * Whether this option is correct is stored as TEXT, not as an integer flag.
		 */
		public final static String FIELD_ISRIGHT="isRight";
		public final static String SQL_CREATE="CREATE TABLE IF NOT EXISTS "+NAME+"("
				+"\t"+FIELD_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
				+"\t"+FIELD_OPTION+" TEXT,"
				+"\t"+FIELD_CONTENT+" TEXT,"
				+"\t"+FIELD_IMAGE+" TEXT,"
				+"\t"+FIELD_ISRIGHT+" TEXT)";
		
		public final static String SQL_DROP="DROP TABLE IF EXISTS "+NAME;
	}
	
	/**
	 * Listening material: an audio reference paired with its text.
	 */
	public class ListenInfo{
		public static final String NAME="T_ListenInfo";
		public static final String FIELD_ID=BaseColumns._ID;
		public static final String FIELD_AUDIO="audio";
		public static final String FIELD_TEXT="text";
		public static final String SQL_CREATE="CREATE TABLE IF NOT EXISTS "+NAME+"("
				+"\t"+FIELD_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
				+"\t"+FIELD_AUDIO+" TEXT,"
				+"\t"+FIELD_TEXT+" TEXT)";
		public static final String SQL_DROP="DROP TABLE IF EXISTS "+NAME;
	}
  }
