/*
 * Turns JSON server responses for workbooks, catalogs, question walkthroughs, quizzes and
 * knowledge lists into bean objects. Each entry point takes the raw response string, passes it to
 * MathTestObject.getResult for a ResultBean, parses it again with org.json and walks into "data"
 * through the helper methods below. All methods are static and the class holds no state, so calls
 * can come in any order. Optional text fields fall back to a default when absent, but nested
 * arrays and objects are fetched with getJSONArray or getJSONObject, so a missing one throws
 * JSONException up to the caller. A question's parse runs from the question list to its steps, its
 * stem and its asks; each ask carries an answer, options, a subject and, through getAskList, steps
 * of its own.
 */
package com.sybelia.student.math_mid.object;

import android.text.TextUtils;

import com.sybelia.student.javabean.ImageBean;
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.math.object.MathTestObject;
import com.sybelia.student.math_mid.bean.AnswerMid;
import com.sybelia.student.math_mid.bean.CatalogKnowledgeMidBean;
import com.sybelia.student.math_mid.bean.CatalogResultMid;
import com.sybelia.student.math_mid.bean.ChapterLevelMidBean;
import com.sybelia.student.math_mid.bean.KnowledgeDataMid;
import com.sybelia.student.math_mid.bean.MMContent;
import com.sybelia.student.math_mid.bean.MMKnowledgeBean;
import com.sybelia.student.math_mid.bean.MMKnowledgeMedBean;
import com.sybelia.student.math_mid.bean.OptionMid;
import com.sybelia.student.math_mid.bean.QuestionMid;
import com.sybelia.student.math_mid.bean.QuizMid;
import com.sybelia.student.math_mid.bean.QuizMidBean;
import com.sybelia.student.math_mid.bean.QuizResultMid;
import com.sybelia.student.math_mid.bean.SubjectMidBean;
import com.sybelia.student.math_mid.bean.WorkBookAppriseAskBean;
import com.sybelia.student.math_mid.bean.WorkBookAppriseQuesBean;
import com.sybelia.student.math_mid.bean.WorkBookAppriseResultBean;
import com.sybelia.student.math_mid.bean.WorkBookAppriseStepBean;
import com.sybelia.student.math_mid.bean.WorkBookResultMid;
import com.sybelia.student.set.bean.BookBean;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless parser holder; callers use its static methods directly, and every one of them declares
 * JSONException so malformed or incomplete input surfaces as an exception rather than a partial
 * bean.
 */
public class BookMidObject {
	
	/**
	 * Needs a top-level "data" array or getJSONArray throws; the same string is parsed twice, once
	 * inside MathTestObject.getResult and once here for the array.
	 */
	public static WorkBookResultMid setWorkBookData(String jsonStr) throws JSONException {
		WorkBookResultMid workBookResult = new WorkBookResultMid();
		ResultBean resultBean = MathTestObject.getResult(jsonStr);
		List<BookBean> workbook_list = new ArrayList();
		JSONObject json = new JSONObject(jsonStr);
		JSONArray datajson = json.getJSONArray("data");
		workbook_list = setWorkBook(datajson);
		workBookResult.setResultBean(resultBean);
		workBookResult.setWorkbook_list(workbook_list);
		return workBookResult;
	}

	/**
	 * Maps each element to a BookBean holding only name and id, each "" when the key is absent; an
	 * empty array gives an empty list, and an element that is not an object makes getJSONObject
	 * throw.
	 */
	public static List<BookBean> setWorkBook(JSONArray array) throws JSONException {
		List<BookBean> workbook_list = new ArrayList<BookBean>();
		for (int i = 0; i < array.length(); i++) { 
			BookBean bookBean = new BookBean();
			JSONObject jsonObject = array.getJSONObject(i);
			String name = jsonObject.has("name") ? jsonObject.getString("name") : "";
			bookBean.setName(name);
			String id = jsonObject.has("id") ? jsonObject.getString("id") : "";
			bookBean.setId(id);
			workbook_list.add(bookBean);
		}
		return workbook_list;
	}
	
	/**
	 * "data" must be an object here, unlike the array expected by setWorkBookData. The title
	 * checks run in order, so a non-empty "workbook_name" overwrites a non-empty "book_name": with
	 * {"book_name":"A","workbook_name":"B"} the result holds "B", and with "workbook_name":"" it
	 * keeps "A".
	 */
	public static CatalogResultMid getCataLogInfo(String json) throws JSONException {
		CatalogResultMid catalogResult = new CatalogResultMid();
		List<ChapterLevelMidBean> data = new ArrayList();
		ResultBean resultBean = MathTestObject.getResult(json);
		JSONObject jsonOBJ = new JSONObject(json);
		JSONObject dataJson = jsonOBJ.getJSONObject("data");
		catalogResult.setResultBean(resultBean);
		if(dataJson.has("book_name") && !TextUtils.isEmpty(dataJson.getString("book_name"))){
			String book_name = dataJson.has("book_name") ? dataJson.getString("book_name") : "";
			catalogResult.setBook_name(book_name);
		}
		if(dataJson.has("workbook_name") && !TextUtils.isEmpty(dataJson.getString("workbook_name"))){
			String book_name = dataJson.has("workbook_name") ? dataJson.getString("workbook_name") : "";
			catalogResult.setBook_name(book_name);
		}
		// Empty or missing book_id and book_grade_id are skipped entirely, leaving whatever
		// default the bean has instead of forcing "".
		if(dataJson.has("book_id") && !TextUtils.isEmpty(dataJson.getString("book_id"))){
			String book_id = dataJson.has("book_id") ? dataJson.getString("book_id") : "";
			catalogResult.setBook_id(book_id);
			}
		if(dataJson.has("book_grade_id") && !TextUtils.isEmpty(dataJson.getString("book_grade_id"))){
		String book_grade_id = dataJson.has("book_grade_id") ? dataJson.getString("book_grade_id") : "";
		catalogResult.setBook_grade_id(book_grade_id);
		}
		// Unlike the fields above, book_subject_id is always written, as "" when absent.
		String book_subject_id = dataJson.has("book_subject_id") ? dataJson.getString("book_subject_id") : "";
		catalogResult.setBook_subject_id(book_subject_id);
		// The catalog entries come from "catalog_list" inside the same data object; that key is
		// required.
		data = getCataLogList(dataJson);
		catalogResult.setData(data);
		return catalogResult;
	}
	
	/**
	 * Builds one ChapterLevelMidBean per flat catalog entry; parent_id and level are copied as
	 * text, so any tree structure is left for the caller to rebuild.
	 */
	public static List<ChapterLevelMidBean> getCataLogList(JSONObject json) throws JSONException {
		List<ChapterLevelMidBean> data = new ArrayList<ChapterLevelMidBean>();
		JSONArray cataloglistArray = json.getJSONArray("catalog_list");
		for (int i = 0; i < cataloglistArray.length(); i++) {
			ChapterLevelMidBean itemDataBean = new ChapterLevelMidBean();
			JSONObject dataObject = cataloglistArray.getJSONObject(i);
			String name = dataObject.has("name") ? dataObject.getString("name") : "";
			itemDataBean.setName(name);
			String id = dataObject.has("id") ? dataObject.getString("id") : "";
			itemDataBean.setId(id);
			// is_node is the only field here with a non-empty default: an entry without the key
			// counts as "1", while every other missing field becomes "".
			String is_node = dataObject.has("is_node") ? dataObject.getString("is_node") : "1";
			itemDataBean.setIs_node(is_node);
			String keshi_number = dataObject.has("keshi_number") ? dataObject.getString("keshi_number") : "";
			itemDataBean.setKeshi_number(keshi_number);
			String level = dataObject.has("level") ? dataObject.getString("level") : "";
			itemDataBean.setLevel(level);
			String node_number = dataObject.has("node_number") ? dataObject.getString("node_number") : "";
			itemDataBean.setNode_number(node_number);
			String parent_id = dataObject.has("parent_id") ? dataObject.getString("parent_id") : "";
			itemDataBean.setParent_id(parent_id);
			data.add(itemDataBean);
		}
		return data;
	}
	
	/**
	 * "question_list" is parsed before catalog_name and is_open are read, so a malformed question
	 * list throws before any of the title fields are taken.
	 */
	public static WorkBookAppriseResultBean getWorkBookCatalogKnowledge(String json) throws JSONException {
		WorkBookAppriseResultBean wrkBookQuestionResultBean = new WorkBookAppriseResultBean();
		ResultBean resultBean = MathTestObject.getResult(json);
		wrkBookQuestionResultBean.setResultBean(resultBean);
		JSONObject jsonOBJ = new JSONObject(json);
		JSONObject data = jsonOBJ.getJSONObject("data");
		JSONArray knowledge_array = data.getJSONArray("question_list");
		List<WorkBookAppriseQuesBean> workbookQuestionBeanlist = getWorkKnowledgeListData(knowledge_array);
		String catalog_name = data.has("catalog_name") ? data.getString("catalog_name") : "";
		String is_open = data.has("is_open") ? data.getString("is_open") : "";
		wrkBookQuestionResultBean.setCatalog_name(catalog_name);
		wrkBookQuestionResultBean.setIs_open(is_open);
		wrkBookQuestionResultBean.setQuesBeanList(workbookQuestionBeanlist);
		return wrkBookQuestionResultBean;
	}
	
	/**
	 * Each question object must carry "question_steps", "question" and "ask_list"; lacking any one
	 * makes the whole call throw, not just skip that question.
	 */
	public static List<WorkBookAppriseQuesBean> getWorkKnowledgeListData(JSONArray json) throws JSONException {
		List<WorkBookAppriseQuesBean> workbookQuestionBeanlist = new ArrayList<WorkBookAppriseQuesBean>();
		for (int i = 0; i < json.length(); i++) {
			JSONObject jsonObject = json.getJSONObject(i);
			WorkBookAppriseQuesBean workBookQuestionBean = new WorkBookAppriseQuesBean();
			String display_type = jsonObject.has("display_type") ? jsonObject.getString("display_type") : "";
			workBookQuestionBean.setDisplay_type(display_type);
			String question_no = jsonObject.has("question_no") ? jsonObject.getString("question_no") : "";
			workBookQuestionBean.setQuestion_no(question_no);
			String question_id = jsonObject.has("question_id") ? jsonObject.getString("question_id") : "";
			workBookQuestionBean.setQuestion_id(question_id);
			String status = jsonObject.has("status") ? jsonObject.getString("status") : "";
			workBookQuestionBean.setStatus(status);
			// Steps at question level go through the same getQuestion_steps used later for per-ask
			// steps in getAskList.
			JSONArray stepsJarry = jsonObject.getJSONArray("question_steps");
			List<WorkBookAppriseStepBean> question_steps = getQuestion_steps(stepsJarry);
			workBookQuestionBean.setQuestion_steps(question_steps);
			JSONObject quesObj = jsonObject.getJSONObject("question");
			QuestionMid question = getQuestion(quesObj);
			workBookQuestionBean.setQuestion(question);
			JSONArray askJarry = jsonObject.getJSONArray("ask_list");
			ArrayList<WorkBookAppriseAskBean> ask_list = getAskList(askJarry);
			workBookQuestionBean.setAsk_list(ask_list);
			workbookQuestionBeanlist.add(workBookQuestionBean);
		}
		return workbookQuestionBeanlist;
	}
	
	/**
	 * Each step requires "content", "knowledge_list" and "method_list"; the content object is
	 * handed to MMMethodExplainObject.parseMMContent, and the two lists go to the knowledge and
	 * method helpers below.
	 */
	public static List<WorkBookAppriseStepBean> getQuestion_steps(JSONArray json) throws JSONException {
		List<WorkBookAppriseStepBean> question_steps = new ArrayList<WorkBookAppriseStepBean>();
		for (int i = 0; i < json.length(); i++) {
			JSONObject jsonObject = json.getJSONObject(i);
			WorkBookAppriseStepBean stepBean = new WorkBookAppriseStepBean();
			String step_title = jsonObject.has("step_title") ? jsonObject.getString("step_title") : "";
			stepBean.setStep_title(step_title);
			String clue = jsonObject.has("clue") ? jsonObject.getString("clue") : "";
			stepBean.setClue(clue);
			String conclusion = jsonObject.has("conclusion") ? jsonObject.getString("conclusion") : "";
			stepBean.setConclusion(conclusion);
			JSONObject con = jsonObject.getJSONObject("content");
			MMContent content = MMMethodExplainObject.parseMMContent(con);
			stepBean.setContent(content);
			JSONArray knowArray = jsonObject.getJSONArray("knowledge_list");
			List<MMKnowledgeBean> knowledgeMidBeans = getWorkBookKnowledgeBean(knowArray);
			stepBean.setKnowledgeBeanList(knowledgeMidBeans);
			JSONArray methodArray = jsonObject.getJSONArray("method_list");
			List<MMKnowledgeMedBean> method_list = getAppriseStepMethod(methodArray);
			stepBean.setMethod_list(method_list);
			question_steps.add(stepBean);
		}
		return question_steps;
	}
	
	/**
	 * The JSON key "method_name" is stored through setName, so the bean's name field holds the
	 * method name; id falls back to "".
	 */
	public static List<MMKnowledgeMedBean> getAppriseStepMethod(JSONArray json) throws JSONException {
		List<MMKnowledgeMedBean> method_list = new ArrayList<MMKnowledgeMedBean>();
		for (int j = 0; j < json.length();j++) {
			MMKnowledgeMedBean methodBean = new MMKnowledgeMedBean();
			JSONObject methodObj = json.getJSONObject(j);
			String method_name = methodObj.has("method_name") ? methodObj.getString("method_name") : "";
			methodBean.setName(method_name);
			String id = methodObj.has("id") ? methodObj.getString("id") : "";
			methodBean.setId(id);
			method_list.add(methodBean);
			}
		return method_list;
	}
	
	/**
	 * Same shape as getKnowledgeListData but fills MMKnowledgeBean, the type the step beans
	 * expect; each of content, name, id, image_url and video_url defaults to "".
	 */
	public static List<MMKnowledgeBean> getWorkBookKnowledgeBean(JSONArray json) throws JSONException {
		List<MMKnowledgeBean> knowledge_list = new ArrayList<MMKnowledgeBean>();
		for (int i = 0; i < json.length(); i++) {
			JSONObject jsonObject = json.getJSONObject(i);
			MMKnowledgeBean knowledgeDataMid = new MMKnowledgeBean();
			String content = jsonObject.has("content") ? jsonObject.getString("content") : "";
			knowledgeDataMid.setContent(content);
			String name = jsonObject.has("name") ? jsonObject.getString("name") : "";
			knowledgeDataMid.setName(name);
			String id = jsonObject.has("id") ? jsonObject.getString("id") : "";
			knowledgeDataMid.setId(id);
			String image_url = jsonObject.has("image_url") ? jsonObject.getString("image_url") : "";
			knowledgeDataMid.setImage_url(image_url);
			String video_url = jsonObject.has("video_url") ? jsonObject.getString("video_url") : "";
			knowledgeDataMid.setVideo_url(video_url);
			knowledge_list.add(knowledgeDataMid);
			}
		return knowledge_list;
	}
	
	/**
	 * A null argument returns an empty QuestionMid rather than null, so callers can always set the
	 * result on their bean.
	 */
	public static QuestionMid getQuestion(JSONObject obj) throws JSONException {
		QuestionMid bean = new QuestionMid();
		if (obj != null) {
			bean = new QuestionMid();
			String content = obj.has("content") ? obj.getString("content") : "";
			bean.setContent(content);
			ImageBean images = new ImageBean();
			// The image is parsed only when the key exists and its text form is non-empty; an
			// empty string leaves the blank ImageBean, but a non-empty value that is not an object
			// makes getJSONObject throw.
			if (obj.has("image")&&!TextUtils.isEmpty(obj.getString("image"))) {
				images = MathTestObject.getimageBeanFromJson(obj.getJSONObject("image"));
				}
			bean.setImages(images);
			}
		return bean;
	}
	
	// 没有解析出知识点，方法，步骤
	public static ArrayList<WorkBookAppriseAskBean> getAskListNoStep(JSONArray array,String display_type) throws JSONException{
		// Parses asks without steps, filling a display text with setJudge that depends on
		// display_type: with "1" the judge is the raw user_answer, otherwise it is derived from
		// user_result. A null or empty array returns an empty list.
		ArrayList<WorkBookAppriseAskBean> list = new ArrayList<WorkBookAppriseAskBean>();
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				WorkBookAppriseAskBean bean = new WorkBookAppriseAskBean();
				String ask_id =obj.has("ask_id")?obj.getString("ask_id"):"";
				bean.setAsk_id(ask_id);
				String video_image =obj.has("video_image")?obj.getString("video_image"):"";
				 bean.setVideo_image(video_image);
				 String video_url =obj.has("video_url")?obj.getString("video_url"):"";
				 bean.setVideo_url(video_url);
				 String user_answer =obj.has("user_answer")?obj.getString("user_answer"):"";
				 bean.setUser_answer(user_answer);
				 String user_result =obj.has("user_result")?obj.getString("user_result"):"";
				 bean.setUser_result(user_result);
				 // Example: display_type "1" and user_answer "A" give judge "A"; an empty
				 // user_answer leaves judge unset rather than "".
				 if("1".equals(display_type)) {
					 if(!bean.getUser_answer().equals("")) {
						 bean.setJudge(bean.getUser_answer()); 
					 }
					//0是错的，1是对的
				 }else{
					 // The log entry is tagged with MathTestObject.class, not this class.
					 LogUtil.showError(MathTestObject.class,bean.getUser_result()+"数据答案");
					 // For other display types, user_result "1" maps to the correct-answer text,
					 // "0" to the wrong-answer text, and any other value, including a missing one
					 // defaulted to "", gives judge "".
					 if(bean.getUser_result().equals("1")) {
						 bean.setJudge("我答对了"); 
					 }else if(bean.getUser_result().equals("0")){
						 bean.setJudge("我答错了");
					 }else {
						 bean.setJudge("");
					 }
				 }
				 // "answer" and "options" are required for every ask; getOptions additionally
				 // requires an "image" object on every option.
				 JSONObject anwer_obj = obj.getJSONObject("answer");
				 AnswerMid answerMid =getAnswerMid(anwer_obj);
				 bean.setAnswer(answerMid);
				 ArrayList<OptionMid> options =getOptions(obj.getJSONArray("options"));
				 bean.setOptions(options);
				 SubjectMidBean subject =new SubjectMidBean();
				// The subject is parsed only when present and non-empty, so an absent or ""
				// subject yields a blank SubjectMidBean and never the null that
				// getSubjectBeanFromJson can return.
				if (obj.has("subject")&&!obj.getString("subject").equals("")) {
					subject = getSubjectBeanFromJson(obj.getJSONObject("subject"));
				}
				 bean.setSubject(subject);
				 list.add(bean);
			}
		}
		return list;
	}
	
	/**
	 * Parses the same ask fields as getAskListNoStep but sets no judge text and additionally
	 * requires a "steps" array on every ask.
	 */
	public static ArrayList<WorkBookAppriseAskBean> getAskList(JSONArray array) throws JSONException{
		
		ArrayList<WorkBookAppriseAskBean> list = new ArrayList<WorkBookAppriseAskBean>();
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				WorkBookAppriseAskBean bean = new WorkBookAppriseAskBean();
				String ask_id =obj.has("ask_id")?obj.getString("ask_id"):"";
				bean.setAsk_id(ask_id);
				String video_image =obj.has("video_image")?obj.getString("video_image"):"";
				 bean.setVideo_image(video_image);
				 String video_url =obj.has("video_url")?obj.getString("video_url"):"";
				 bean.setVideo_url(video_url);
				 String user_answer =obj.has("user_answer")?obj.getString("user_answer"):"";
				 bean.setUser_answer(user_answer);
				 String user_result =obj.has("user_result")?obj.getString("user_result"):"";
				 bean.setUser_result(user_result);
				 JSONObject anwer_obj = obj.getJSONObject("answer");
				 AnswerMid answerMid =getAnswerMid(anwer_obj);
				 bean.setAnswer(answerMid);
				 ArrayList<OptionMid> options =getOptions(obj.getJSONArray("options"));
				 bean.setOptions(options);
				 SubjectMidBean subject =new SubjectMidBean();
				if (obj.has("subject")&&!obj.getString("subject").equals("")) {
					subject = getSubjectBeanFromJson(obj.getJSONObject("subject"));
				}
				 bean.setSubject(subject);
				 // Per-ask steps reuse getQuestion_steps, so each of them also needs content,
				 // knowledge_list and method_list.
				 JSONArray stepArray = obj.getJSONArray("steps");
				 List<WorkBookAppriseStepBean> steps = getQuestion_steps(stepArray);
				 bean.setSteps(steps);
				 list.add(bean);
			}
			
		}
		
		return list;
	}
	
	/**
	 * obj must be non-null, since has is called on it straight away; every text field defaults to
	 * "", and the image defaults to an empty ImageBean when absent or "".
	 */
	public static AnswerMid getAnswerMid(JSONObject obj) throws JSONException {
		AnswerMid answerMid = new AnswerMid();
		 String content =obj.has("content")?obj.getString("content"):"";
		 answerMid.setContent(content);
		 ImageBean image =new ImageBean();
		 if (obj.has("image")&&!TextUtils.isEmpty(obj.getString("image"))) {
			 image= MathTestObject.getimageBeanFromJson(obj.getJSONObject("image"));
			}
		 answerMid.setImage(image);
		 String is_right =obj.has("is_right")?obj.getString("is_right"):"";
		 answerMid.setIs_right(is_right);
		 String option =obj.has("option")?obj.getString("option"):"";
		 answerMid.setOption(option);
		 return answerMid;
	}
	
	/**
	 * Returns null only for a null argument; otherwise content defaults to "" and the image stays
	 * an empty ImageBean unless a non-empty "image" is present.
	 */
	public static SubjectMidBean getSubjectBeanFromJson(JSONObject obj) throws JSONException {
		SubjectMidBean bean = null;
		ImageBean image =new ImageBean();
		if(obj!=null){
			bean = new SubjectMidBean();
			String content = obj.has("content")?obj.getString("content"):"";
			bean.setContent(content);
			if (obj.has("image")&&!TextUtils.isEmpty(obj.getString("image"))) {
				image = MathTestObject.getimageBeanFromJson(obj.getJSONObject("image"));
			}
			bean.setImage(image);
		}		
		return bean;
	}
	
	/**
	 * Each option must have an "image" object or getJSONObject throws; the null check on the
	 * parsed result leaves the option's own image default in place when
	 * MathTestObject.getimageBeanFromJson returns null.
	 */
	public static ArrayList<OptionMid> getOptions(JSONArray array) throws JSONException {
		ArrayList<OptionMid> list = new ArrayList<OptionMid> ();
		if (array !=null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				OptionMid bean = new OptionMid();
				String content =obj.has("content")? obj.getString("content"):"";
				bean.setContent(content);
				String option =obj.has("option")? obj.getString("option"):"";
				bean.setOption(option);
				String is_right =obj.has("is_right")? obj.getString("is_right"):"";
				bean.setIs_right(is_right);
				String opt_id =obj.has("opt_id")?obj.getString("opt_id"):"";
				bean.setOpt_id(opt_id);
				ImageBean image = MathTestObject.getimageBeanFromJson(obj.getJSONObject("image"));
				if(image !=null){
					bean.setImage(image);
				}
				list.add(bean);
			}
		}
		return list;
	}
	
	/**
	 * Array form of the getAnswerMid logic, with the same defaults; here the image is optional,
	 * whereas getOptions requires it, and a null or empty array gives an empty list.
	 */
	public static ArrayList<AnswerMid> getAnswerList(JSONArray array) throws JSONException {
		ArrayList<AnswerMid> list = new ArrayList<AnswerMid> ();
		if (array !=null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				AnswerMid bean = new AnswerMid();
				String content =obj.has("content")? obj.getString("content"):"";
				bean.setContent(content);
				ImageBean image = new ImageBean();
				if (obj.has("image")&&!TextUtils.isEmpty(obj.getString("image"))) {
					image = MathTestObject.getimageBeanFromJson(obj.getJSONObject("image"));
				}
				bean.setImage(image);
				String is_right =obj.has("is_right")? obj.getString("is_right"):"";
				bean.setIs_right(is_right);
				String option =obj.has("option")? obj.getString("option"):"";
				bean.setOption(option);
				list.add(bean);
			}
		}
		return  list;
	}
	
	/**
	 * Reads the status fields itself instead of calling MathTestObject.getResult, and "response",
	 * "error" and "message" are all required.
	 */
	public static QuizResultMid getQuizResult(String json) throws JSONException {
		JSONObject jsonObject  =new JSONObject(json);
		QuizResultMid quizResult =new QuizResultMid();
		quizResult.setResponse(jsonObject.getString("response"));
		quizResult.setError(jsonObject.getString("error"));
		quizResult.setMessage(jsonObject.getString("message"));
		// "data" is parsed only when response equals "ok" ignoring case, so a failed response
		// never needs a data object and its result keeps the bean's default data.
		if (quizResult.getResponse().equalsIgnoreCase("ok")) {
			QuizMidBean quizBean =getQuizBeanFromJso(jsonObject.getJSONObject("data"));
			quizResult.setData(quizBean);
		}
		return quizResult;
	}
	
	/**
	 * The JSON key "test_name" is stored through setTask_name; "question_list" is required even
	 * when empty.
	 */
	public static QuizMidBean getQuizBeanFromJso(JSONObject jsonObject) throws JSONException {
		QuizMidBean quizBean =new QuizMidBean();
		String task_name =jsonObject.has("test_name")? jsonObject.getString("test_name"):"";
		quizBean.setTask_name(task_name);
		String test_id =jsonObject.has("test_id")?jsonObject.getString("test_id"):"";
		quizBean.setTest_id(test_id);
		String object_id =jsonObject.has("object_id")?jsonObject.getString("object_id"):"";
		quizBean.setObject_id(object_id);
		ArrayList<QuizMid> list =new ArrayList<QuizMid>();
		JSONArray jsonArray = jsonObject.getJSONArray("question_list");
		if(jsonArray !=null && jsonArray.length() > 0){
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj =jsonArray.getJSONObject(i);
				QuizMid bean =new QuizMid();
				QuestionMid question=new QuestionMid();
				// A missing or empty "question" keeps a blank QuestionMid; otherwise getQuestion
				// fills content and image.
				if (obj.has("question")&&!TextUtils.isEmpty(obj.getString("question"))) {
					question =getQuestion(obj.getJSONObject("question"));
				}
				bean.setQuestion(question);
				String question_id =obj.has("question_id")?obj.getString("question_id"):"";
				bean.setQuestion_id(question_id);
				String display_type = obj.has("display_type")?obj.getString("display_type"):"";
				bean.setDisplay_type(display_type);
				String question_no = obj.has("question_no")?obj.getString("question_no"):"";
				bean.setQuestion_no(question_no);
				// display_type must already be set on the bean before this call, because
				// getAskListNoStep uses it to choose between showing user_answer and the
				// right/wrong text.
				ArrayList<WorkBookAppriseAskBean> ask_list =getAskListNoStep(obj.getJSONArray("ask_list"),bean.getDisplay_type());
				bean.setAsk_list(ask_list);
				list.add(bean);
			}
		}
		quizBean.setQuestion_list(list);
		return quizBean;
	}
	
	/**
	 * Requires a "data" object holding a "knowledge_list" array; knowledge_number, catalog_name
	 * and is_open are optional and default to "".
	 */
	public static CatalogKnowledgeMidBean getKnowLedgeData(String json) throws JSONException {
		CatalogKnowledgeMidBean catalogKnowledgeBean = new CatalogKnowledgeMidBean();
		ResultBean resultBean = MathTestObject.getResult(json);
		catalogKnowledgeBean.setResultBean(resultBean);
		JSONObject jsonOBJ = new JSONObject(json);
		JSONObject data = jsonOBJ.getJSONObject("data");
		JSONArray knowledge_array = data.getJSONArray("knowledge_list");
		List<KnowledgeDataMid> knowledge_list = getKnowledgeListData(knowledge_array);
		catalogKnowledgeBean.setKnowledge_list(knowledge_list);
		String knowledge_number = data.has("knowledge_number") ? data.getString("knowledge_number") : "";
		String catalog_name = data.has("catalog_name") ? data.getString("catalog_name") : "";
		String is_open = data.has("is_open") ? data.getString("is_open") : "";
		catalogKnowledgeBean.setKnowledge_number(knowledge_number);
		catalogKnowledgeBean.setCatalog_name(catalog_name);
		catalogKnowledgeBean.setIs_open(is_open);
		return catalogKnowledgeBean;
	}
	
	/**
	 * Produces KnowledgeDataMid beans for the catalog knowledge page; an empty array yields an
	 * empty list, and non-object elements make getJSONObject throw.
	 */
	public static List<KnowledgeDataMid> getKnowledgeListData(JSONArray json) throws JSONException {
		List<KnowledgeDataMid> knowledge_list = new ArrayList<KnowledgeDataMid>();
		for (int i = 0; i < json.length(); i++) {
			JSONObject jsonObject = json.getJSONObject(i);
			KnowledgeDataMid knowledge = new KnowledgeDataMid();
			String content = jsonObject.has("content") ? jsonObject.getString("content") : "";
			knowledge.setContent(content);
			String id = jsonObject.has("id") ? jsonObject.getString("id") : "";
			knowledge.setId(id);
			String image_url = jsonObject.has("image_url") ? jsonObject.getString("image_url") : "";
			knowledge.setImage_url(image_url);
			String name = jsonObject.has("name") ? jsonObject.getString("name") : "";
			knowledge.setName(name);
			String video_url = jsonObject.has("video_url") ? jsonObject.getString("video_url") : "";
			knowledge.setVideo_url(video_url);
			knowledge_list.add(knowledge);
		}
		return knowledge_list;
	}

}
