/*
 * Parses JSON response text into beans for math homework, summer homework, previews and
 * wrong-question reviews. The public entry points read the response/error/message envelope first,
 * and descend into "data" only when response equals "ok" in any letter case. Shared helpers then
 * build the nested structure: each question group gets a Question stem from getQuestion and a list
 * of asks from getAskList, and each ask gets an Answer, options and a subject. Every picture is
 * built by getimageBeanFromJson. All methods are static and keep no state; optional keys fall back
 * to "" or 0, while missing required arrays such as question_list or ask_list make parsing throw
 * JSONException.
 */
package com.sybelia.student.math.object;

import android.text.TextUtils;

import com.sybelia.student.javabean.ImageBean;
import com.sybelia.student.javabean.PrimQuestionNoBean;
import com.sybelia.student.math.activity.MathWorkListActivity;
import com.sybelia.student.math.bean.Answer;
import com.sybelia.student.math.bean.Ask;
import com.sybelia.student.math.bean.AskSubjectBean;
import com.sybelia.student.math.bean.Option;
import com.sybelia.student.math.bean.Question;
import com.sybelia.student.math.bean.Quiz;
import com.sybelia.student.math.bean.QuizBean;
import com.sybelia.student.math.bean.QuizResult;
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.math.bean.WorkBookKnowledgeBean;
import com.sybelia.student.math.bean.accessError.ErrorData;
import com.sybelia.student.math.bean.accessError.ErrorQuestion;
import com.sybelia.student.math.bean.accessError.ErrorResult;
import com.sybelia.student.math.bean.summer.SummerErrorData;
import com.sybelia.student.math.bean.summer.SummerErrorQuestion;
import com.sybelia.student.math.bean.summer.SummerErrorResult;
import com.sybelia.student.math.bean.summer.SummerQuizBean;
import com.sybelia.student.math.bean.summer.SummerQuizResult;
import com.sybelia.student.math.bean.yuke.YukeResuleBean;
import com.sybelia.student.math.bean.yuke.YukeResultBean;
import com.sybelia.student.object.DomainObject;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *考试试题结构
 *
 */
public class MathTestObject {


	/**
	 * 当前作业试题内容
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	public static QuizResult getQuizResult(String jsonString) throws JSONException{
		// getString throws JSONException when response, error or message is absent, so all three
		// envelope keys are required here, unlike in getYukeResult.
		JSONObject jso = new JSONObject(jsonString);
		QuizResult result = new QuizResult();
		result.setResponse(jso.getString("response"));
		result.setError(jso.getString("error"));
		result.setMessage(jso.getString("message"));
		// For any other response value, such as "fail", the data key is never read, so an error
		// reply that has no data object still parses and returns with data left unset.
		if(result.getResponse().equalsIgnoreCase("ok"))
		{
			QuizBean data = getQuizBeanFromJso(jso.getJSONObject("data"));
			result.setData(data);
		}
		return result;
	}


	/**
	 * 解析预览数据
	 * @param jsonString
	 * @return
	 */
	public static YukeResultBean getYukeResult(String jsonString) throws JSONException {
		// Each envelope key is optional here and falls back to "" when absent.
		JSONObject jso = new JSONObject(jsonString);
		YukeResultBean yukeResultBean = new YukeResultBean();
		yukeResultBean.setResponse(jso.has("response") ? jso.getString("response") : "");
		yukeResultBean.setError(jso.has("error") ? jso.getString("error") : "");
		yukeResultBean.setMessage(jso.has("message") ? jso.getString("message") : "");

		// data is fetched with getString, so a nested object arrives as its JSON text and is
		// parsed a second time by getYukeData; a missing data key still throws.
		yukeResultBean.setData(getYukeData(jso.getString("data")));
		return yukeResultBean;
	}

	/**
	 * 解析data数据
	 * @param jsonString
	 * @return
	 */
	public static YukeResuleBean getYukeData(String jsonString){
		// Returns null rather than throwing when the text is not a JSON object, so callers of
		// getYukeResult must expect a null data bean.
		YukeResuleBean bean = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			bean = new YukeResuleBean();
			// message is the only field taken from the data object.
			bean.setMessage(jsonObject.has("message") ? jsonObject.getString("message") : "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}


	/**
	 * 当前暑假作业试题内容
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	public static SummerQuizResult getSummerQuizResult(String jsonString) throws JSONException{
		// Uses the same envelope rules as getQuizResult, but builds data with
		// getSummerQuizBeanFromJso.
		JSONObject jso = new JSONObject(jsonString);
		SummerQuizResult result = new SummerQuizResult();
		result.setResponse(jso.getString("response"));
		result.setError(jso.getString("error"));
		result.setMessage(jso.getString("message"));
		if(result.getResponse().equalsIgnoreCase("ok"))
		{
			SummerQuizBean data = getSummerQuizBeanFromJso(jso.getJSONObject("data"));
			result.setData(data);
		}
		return result;
	}

	/**
	 * Summer variant of getQuizBeanFromJso: it walks question_list the same way, but keeps
	 * catalog_name under its own name, reads test_id as an int, and also reads status and user_id.
	 */
	private static SummerQuizBean getSummerQuizBeanFromJso(JSONObject jso) throws JSONException {
		SummerQuizBean bean = new SummerQuizBean();

		bean.setCatalog_name(jso.has("catalog_name") ? jso.getString("catalog_name") : "");
		LogUtil.showError(MathTestObject.class,"name=============================="+bean.getCatalog_name());
		// A missing test_id gives 0; a value that cannot be read as a number makes getInt throw.
		bean.setTest_id(jso.has("test_id") ? jso.getInt("test_id") : 0);
		bean.setStatus(jso.has("status") ? jso.getString("status") : "");
		bean.setObject_id(jso.has("object_id") ? jso.getString("object_id") : "");
		bean.setUser_id(jso.has("user_id") ? jso.getString("user_id") : "");

		ArrayList<Quiz> question_list = new ArrayList<Quiz>();
		// question_list is required and getJSONArray throws when it is absent; an empty array
		// yields an empty question list.
		JSONArray question_list_jsa = jso.getJSONArray("question_list");

		// 题组
		if(question_list_jsa != null && question_list_jsa.length() > 0)
		{
			for(int i = 0; i < question_list_jsa.length(); i ++)
			{
				JSONObject question_jso = question_list_jsa.getJSONObject(i);
				Quiz question = new Quiz();

				// 题组的具体内容
				Question temp = new Question();
				// The stem is parsed only when the key exists and its string form is not empty, so
				// "question": "" leaves a blank Question in place. A non-empty value that is not
				// an object makes getJSONObject throw.
				if((question_jso.has("question")) && !TextUtils.isEmpty(question_jso.getString("question")))
				{
					temp = getQuestion(question_jso.getJSONObject("question"));
				}
				question.setQuestion(temp);

				// 题目的小题题干
				question.setQuestion_no(question_jso.has("question_no") ? question_jso.getString("question_no") : "");
				question.setQuestion_id(question_jso.has("question_id") ? question_jso.getString("question_id") : "");
				question.setDisplay_type(question_jso.has("display_type") ? question_jso.getString("display_type") : "");

				// 题目交互数组
				ArrayList<Ask> ask_list = getAskList(question_jso.getJSONArray("ask_list"),question.getDisplay_type());
				question.setAsk_list(ask_list);

				question_list.add(question);
			}
		}
		bean.setQuestion_list(question_list);
		return bean;
	}

	/**
	 * Builds the regular homework bean: catalog_name is stored as the task name and test_id is
	 * kept as a string defaulting to "". Each question_list entry becomes a Quiz with a stem,
	 * number, id, display type and ask list.
	 */
	public static QuizBean getQuizBeanFromJso(JSONObject jso) throws JSONException
	{
		QuizBean bean = new QuizBean();
		bean.setTask_name(jso.has("catalog_name") ? jso.getString("catalog_name") : "");
		LogUtil.showError(MathTestObject.class,"name=============================="+bean.getTask_name());
		bean.setTest_id(jso.has("test_id") ? jso.getString("test_id") : "");
		bean.setObject_id(jso.has("object_id") ? jso.getString("object_id") : "");
		ArrayList<Quiz> question_list = new ArrayList<Quiz>();
		JSONArray question_list_jsa = jso.getJSONArray("question_list");
		// 题组
		if(question_list_jsa != null && question_list_jsa.length() > 0)
		{
			for(int i = 0; i < question_list_jsa.length(); i ++)
			{
				JSONObject question_jso = question_list_jsa.getJSONObject(i);
				Quiz _bean = new Quiz();

				// 题组的具体内容
				Question temp = new Question();
				if((question_jso.has("question")) && !TextUtils.isEmpty(question_jso.getString("question")))
				{
					temp = getQuestion(question_jso.getJSONObject("question"));
				}
				_bean.setQuestion(temp);

				// 题目的小题题干
				_bean.setQuestion_no(question_jso.has("question_no") ? question_jso.getString("question_no") : "");
				_bean.setQuestion_id(question_jso.has("question_id") ? question_jso.getString("question_id") : "");
				_bean.setDisplay_type(question_jso.has("display_type") ? question_jso.getString("display_type") : "");

				// 题目交互数组
				ArrayList<Ask> ask_list = getAskList(question_jso.getJSONArray("ask_list"),_bean.getDisplay_type());
				_bean.setAsk_list(ask_list);

				question_list.add(_bean);
			}
		}
		bean.setQuestion_list(question_list);
		return bean;
	}

	/**
	 * A null jso yields an empty Question; otherwise content defaults to "" and the image is
	 * parsed only when it is present and non-empty, else a blank ImageBean is set.
	 */
	public static Question getQuestion(JSONObject jso) throws JSONException
	{
		Question bean = new Question();
		if(jso != null)
		{
			bean = new Question();
			bean.setContent(jso.has("content") ? jso.getString("content") : "");
			ImageBean img = new ImageBean();
			if((jso.has("image")) && !TextUtils.isEmpty(jso.getString("image")))
			{
				img = getimageBeanFromJson(jso.getJSONObject("image"));
			}
			bean.setImages(img);
		}
		return bean;
	}

	/**
	 * Turns each ask object into an Ask; str is the owning question's display_type and only
	 * affects the judge text. Example: with str "2" and user_result "0", judge becomes "我答错了".
	 */
	public static ArrayList<Ask> getAskList(JSONArray jsa, String str) throws JSONException{
		ArrayList<Ask> beans = new ArrayList<Ask>();
		if(jsa != null && jsa.length() > 0)
		{
			for(int i = 0; i < jsa.length(); i ++)
			{
				JSONObject jso = jsa.getJSONObject(i);
				Ask bean = new Ask();
				bean.setAsk_id(jso.has("ask_id") ? jso.getString("ask_id") : "");
				bean.setVideo_image(jso.has("video_image") ? jso.getString("video_image") : "");
				bean.setVideo_url(jso.has("video_url") ? jso.getString("video_url") : "");
				bean.setUser_answer(jso.has("user_answer") ? jso.getString("user_answer") : "");
				bean.setUser_result(jso.has("user_result") ? jso.getString("user_result") : "");

				// For display type "1", judge is a copy of user_answer when that is non-empty;
				// with an empty answer, judge is not set at all and keeps whatever default Ask
				// has.
				if ("1".equals(str))
				{
					if (!bean.getUser_answer().equals(""))
					{
						bean.setJudge(bean.getUser_answer());
					}
				}else
				{
					LogUtil.showError(MathTestObject.class,""+bean.getUser_result()+"数据答案");
					// For other display types, user_result "1" maps to "我答对了", "0" maps to "我答错了",
					// and any other value, including the "" default, clears judge.
					if (bean.getUser_result().equals("1"))
					{
						bean.setJudge("我答对了");
					}else if (bean.getUser_result().equals("0"))
					{
						bean.setJudge("我答错了");
					}else
					{
						bean.setJudge("");
					}
				}
				Answer aws = new Answer();
				// answer is optional; when it is missing or an empty string, a blank Answer is
				// attached instead.
				if((jso.has("answer")) && !TextUtils.isEmpty(jso.getString("answer")))
				{
					aws = getAnswer(jso.getJSONObject("answer"));
				}
				bean.setAnswer(aws);


				// options is required on every ask, because getJSONArray throws when the key is
				// absent.
				ArrayList<Option> options = getOptions(jso.getJSONArray("options"));
				bean.setOptions(options);

				AskSubjectBean subjectBean = new AskSubjectBean();
				// subject is parsed only when it is present and not an empty string; otherwise a
				// blank AskSubjectBean is set, so every Ask ends up with a subject object.
				if((jso.has("subject")) && !jso.getString("subject").equals(""))
				{
					subjectBean = getSubjectBeanFromJson(jso.getJSONObject("subject"));

				}
				bean.setSubject(subjectBean);

				beans.add(bean);
			}
		}
		return beans;
	}

	/**
	 * Every key of the answer object is optional: content, is_right and option default to "", the
	 * single image defaults to a blank ImageBean, and images defaults to an empty list.
	 */
	private static Answer getAnswer(JSONObject jso) throws JSONException {
		Answer aws = new Answer();
		aws.setContent(jso.has("content") ? jso.getString("content") : "");
		ImageBean img = new ImageBean();
		if(jso.has("image") && !TextUtils.isEmpty(jso.getString("image")))
		{
			img = getimageBeanFromJson(jso.getJSONObject("image"));
		}
		aws.setImage(img);
		ArrayList<ImageBean> images = new ArrayList<ImageBean>();
		if(jso.has("images") && !TextUtils.isEmpty(jso.getString("images")))
		{
			images = getImagesBeanLis(jso.getJSONArray("images"));
		}
		aws.setImages(images);
		aws.setIs_right(jso.has("is_right") ? jso.getString("is_right") : "");
		aws.setOption(jso.has("option") ? jso.getString("option") : "");
		LogUtil.showError(MathWorkListActivity.class,"Answer=="+aws.toString());
		return aws;

	}

	/**
	 * bean is null only when jso is null; for any non-null object it always carries an image, a
	 * blank one if none is given, and an images list that may be empty.
	 */
	private static AskSubjectBean getSubjectBeanFromJson(JSONObject jso) throws JSONException
	{
		AskSubjectBean bean = null;
		ImageBean img = new ImageBean();
		if(jso != null)
		{
			bean = new AskSubjectBean();
			bean.setContent(jso.has("content") ? jso.getString("content") : "");
			if((jso.has("image")) && !TextUtils.isEmpty(jso.getString("image")))
			{
				img = getimageBeanFromJson(jso.getJSONObject("image"));
			}
			bean.setImage(img);
			ArrayList<ImageBean> images = new ArrayList<ImageBean>();
			if(jso.has("images") && !TextUtils.isEmpty(jso.getString("images")))
			{
				images = getImagesBeanLis(jso.getJSONArray("images"));
			}
			bean.setImages(images);
		}
		return bean;
	}

	/**
	 * Builds each option from content, option, is_right and opt_id, all defaulting to "". Unlike
	 * the other helpers, the image key is required on every option, because getJSONObject throws
	 * when it is absent.
	 */
	private static ArrayList<Option> getOptions(JSONArray jsa) throws JSONException
	{
		ArrayList<Option> beans = new ArrayList<Option>();
		if(jsa != null && jsa.length() > 0)
		{
			for(int i = 0; i < jsa.length(); i ++)
			{
				JSONObject jso = jsa.getJSONObject(i);
				Option bean = new Option();
				bean.setContent(jso.has("content") ? jso.getString("content") : "");
				bean.setOption(jso.has("option") ? jso.getString("option") : "");
				bean.setIs_right(jso.has("is_right") ? jso.getString("is_right") : "");
				bean.setOpt_id(jso.has("opt_id") ? jso.getString("opt_id") : "");
				ImageBean img = getimageBeanFromJson(jso.getJSONObject("image"));
				if (img!=null){
					bean.setImage(img);
				}
				ArrayList<ImageBean> images = new ArrayList<ImageBean>();
				// images is optional, and an empty-string value leaves an empty list.
				if(jso.has("images") && !TextUtils.isEmpty(jso.getString("images")))
				{
					if (jso.getJSONArray("images") !=null){
						images = getImagesBeanLis(jso.getJSONArray("images"));
					}

				}
				bean.setImages(images);

				beans.add(bean);
			}
		}
		return beans;
	}

	/**
	 * Reads only data.test_id as a string, returning "0" when the key is absent; the data object
	 * itself must exist or parsing throws.
	 */
	public static String getTestId(String jsonString) throws JSONException
	{
		JSONObject jso = new JSONObject(jsonString);
		JSONObject data = jso.getJSONObject("data");
		return data.has("test_id") ? data.getString("test_id") : "0";
	}

	/**
	 * Every entry must be a JSON object, or getJSONObject throws. getimageBeanFromJson returns an
	 * ImageBean for each non-null object, so the result has one bean per array entry.
	 */
	private static ArrayList<ImageBean> getImagesBeanLis(JSONArray jsa) throws JSONException {
		ArrayList<ImageBean> beans = new ArrayList<ImageBean>();
		if(jsa != null && jsa.length() > 0){
			for(int i= 0; i <jsa.length(); i++){
				ImageBean imageBean = getimageBeanFromJson(jsa.getJSONObject(i));
				if (imageBean != null){
					beans.add(imageBean);
				}
			}
		}
		return beans;
	}


	/**
	 * A null jso gives a blank ImageBean; otherwise url and align each default to "" when absent.
	 */
	public static ImageBean getimageBeanFromJson(JSONObject jso) throws JSONException{
		ImageBean bean = new ImageBean();
		if(jso != null){
			bean = new ImageBean();
			bean.setUrl(jso.has("url") ? jso.getString("url") : "");
			bean.setAlign(jso.has("align") ? jso.getString("align") : "");
		}
		return bean;
	}


	/**
	 * Wrong-question envelope for summer homework: the same required keys and "ok" rule as
	 * getQuizResult, with data built by getSummerErrorTestData.
	 */
	public static com.sybelia.student.math.bean.summer.SummerErrorResult getSummerErrorResultData(String jsonString) throws JSONException {
		SummerErrorResult summerErrorResult = new SummerErrorResult();
		JSONObject jso = new JSONObject(jsonString);
		summerErrorResult.setResponse(jso.getString("response"));
		summerErrorResult.setError(jso.getString("error"));
		summerErrorResult.setMessage(jso.getString("message"));
		if (summerErrorResult.getResponse().equalsIgnoreCase("ok")){
			SummerErrorData errorData = getSummerErrorTestData(jso.getJSONObject("data"));
			summerErrorResult.setData(errorData);
		}
		return summerErrorResult;
	}

	/**
	 * Wrong-question envelope for regular homework, with data built by getErrorTestData when
	 * response is "ok".
	 */
	public static ErrorResult getErrorResultData(String jsonString) throws JSONException {
		ErrorResult result = new ErrorResult();
		JSONObject jso = new JSONObject(jsonString);
		result.setResponse(jso.getString("response"));
		result.setError(jso.getString("error"));
		result.setMessage(jso.getString("message"));
		if (result.getResponse().equalsIgnoreCase("ok")){
			ErrorData errorData = getErrorTestData(jso.getJSONObject("data"));
			result.setData(errorData);
		}
		return result;
	}

	/**
	 * title, is_open and origin_test_id are optional strings. Both question_list and number_list
	 * are required: number_list becomes the question-number list, and each question_list entry is
	 * built by getQuestionTestData.
	 */
	public static ErrorData getErrorTestData(JSONObject jso) throws JSONException {
		ErrorData errorData = new ErrorData();
		List<ErrorQuestion> Question_list = new ArrayList<ErrorQuestion>();
		errorData.setTitle(jso.has("title") ? jso.getString("title") : "");
		errorData.setIs_open(jso.has("is_open") ? jso.getString("is_open") : "");
		errorData.setOrigin_test_id(jso.has("origin_test_id") ? jso.getString("origin_test_id") : "");
		JSONArray jsa = jso.getJSONArray("question_list");
		errorData.setNumber_list(getQuestionNoList(jso.getJSONArray("number_list")));
		if (jsa != null && jsa.length() > 0){
			for (int i = 0; i< jsa.length(); i ++){
				JSONObject questionJSO = jsa.getJSONObject(i);
				ErrorQuestion errorQuestion  = getQuestionTestData(questionJSO);
				Question_list.add(errorQuestion);
			}
		}
		errorData.setQuestion_list(Question_list);
		return errorData;
	}



	/**
	 * array must be non-null and each element must be an object. question_id, question_no and
	 * result are read as strings defaulting to "", and the input order is kept.
	 */
	public static List<PrimQuestionNoBean> getQuestionNoList(JSONArray array) throws JSONException {
		List<PrimQuestionNoBean> questionNoBeans = new ArrayList<PrimQuestionNoBean>();
		for (int i = 0; i< array.length(); i++){
			PrimQuestionNoBean questionNoBean = new PrimQuestionNoBean();
			JSONObject obj = array.getJSONObject(i);
			questionNoBean.setQuestion_id(obj.has("question_id") ? obj.getString("question_id") : "");
			questionNoBean.setQuestion_no(obj.has("question_no") ? obj.getString("question_no") : "");
			questionNoBean.setResult(obj.has("result") ? obj.getString("result") : "");
			questionNoBeans.add(questionNoBean);
		}
		return questionNoBeans;
	}


	/**
	 * Summer counterpart of getErrorTestData: is_open is an int defaulting to 0, and user_id is
	 * also read; the rules for question_list and number_list are the same.
	 */
	public static SummerErrorData getSummerErrorTestData(JSONObject jso) throws JSONException {
		SummerErrorData errorData = new SummerErrorData();
		List<SummerErrorQuestion> Question_list = new ArrayList<SummerErrorQuestion>();
		errorData.setTitle(jso.has("title") ? jso.getString("title") : "");
		errorData.setIs_open(jso.has("is_open") ? jso.getInt("is_open") : 0);
		errorData.setOrigin_test_id(jso.has("origin_test_id") ? jso.getString("origin_test_id") : "");
		errorData.setUser_id(jso.has("user_id") ? jso.getString("user_id") : "");
		JSONArray jsa = jso.getJSONArray("question_list");
		errorData.setNumber_list(getQuestionNoList(jso.getJSONArray("number_list")));
		if (jsa != null && jsa.length() > 0){
			for (int i = 0; i< jsa.length(); i ++){
				JSONObject questionJSO = jsa.getJSONObject(i);
				SummerErrorQuestion summerErrorQuestion  = getSummerQuestionTestData(questionJSO);
				Question_list.add(summerErrorQuestion);
			}
		}
		errorData.setQuestion_list(Question_list);
		return errorData;
	}


	/**
	 * Summer wrong question: result and question_no are ints defaulting to 0, and done and
	 * has_wrong are booleans defaulting to false. knowledge_list is required and is converted by
	 * DomainObject.getWorkBookKnowledgeBean.
	 */
	public static SummerErrorQuestion getSummerQuestionTestData(JSONObject jso) throws JSONException {
		SummerErrorQuestion errorQuestion = new SummerErrorQuestion();
		List<WorkBookKnowledgeBean> knowledgeBeen = new ArrayList<>();
		Question question = null;
		errorQuestion.setResult(jso.has("result") ? jso.getInt("result") : 0);
		errorQuestion.setDisplay_type(jso.has("display_type") ? jso.getString("display_type") : "");
		errorQuestion.setQuestion_id(jso.has("question_id") ? jso.getString("question_id") : "");
		errorQuestion.setQuestion_no(jso.has("question_no") ? jso.getInt("question_no") : 0);
		errorQuestion.setDone(jso.has("done") ? jso.getBoolean("done") : false);
		errorQuestion.setHas_wrong(jso.has("has_wrong") ? jso.getBoolean("has_wrong") : false);
		JSONArray knowledge_array = jso.getJSONArray("knowledge_list");
		knowledgeBeen = DomainObject.getWorkBookKnowledgeBean(knowledge_array);
		errorQuestion.setKnowledge_list(knowledgeBeen);

		// Unlike the homework parsers, an absent or empty question leaves the stem null rather
		// than a blank Question, so consumers must check for null.
		if((jso.has("question")) && !TextUtils.isEmpty(jso.getString("question")))
		{
			if (jso.getJSONObject("question") != null) {
				JSONObject questionJSO = jso.getJSONObject("question");
				question = getQuestion(questionJSO);
			}
		}
		// ask_list is required, and this entry's display_type decides how judge text is filled for
		// its asks.
		JSONArray askArray = jso.getJSONArray("ask_list");
		ArrayList<Ask> asks = getAskList(askArray,errorQuestion.getDisplay_type());
		errorQuestion.setQuestion(question);
		errorQuestion.setAsk_list(asks);
		return errorQuestion;
	}

	/**
	 * Regular wrong question: every scalar field is read as a string defaulting to "", including
	 * mark_name, mark_status and type. knowledge_list and ask_list are required, and the stem
	 * stays null when question is absent or empty.
	 */
	public static ErrorQuestion getQuestionTestData(JSONObject jso) throws JSONException {
		ErrorQuestion errorQuestion = new ErrorQuestion();
		List<WorkBookKnowledgeBean> knowledgeBeen = new ArrayList<>();
		Question question = null;
		errorQuestion.setResult(jso.has("result") ? jso.getString("result") : "");
		errorQuestion.setDisplay_type(jso.has("display_type") ? jso.getString("display_type") : "");
		errorQuestion.setQuestion_id(jso.has("question_id") ? jso.getString("question_id") : "");
		errorQuestion.setMark_name(jso.has("mark_name") ? jso.getString("mark_name") : "");
		errorQuestion.setMark_status(jso.has("mark_status") ? jso.getString("mark_status") : "");
		errorQuestion.setType(jso.has("type") ? jso.getString("type") : "");
		errorQuestion.setQuestion_no(jso.has("question_no") ? jso.getString("question_no") : "");
		JSONArray knowledge_array = jso.getJSONArray("knowledge_list");
		knowledgeBeen = DomainObject.getWorkBookKnowledgeBean(knowledge_array);
		errorQuestion.setKnowledge_list(knowledgeBeen);

		if((jso.has("question")) && !TextUtils.isEmpty(jso.getString("question")))
		{
			if (jso.getJSONObject("question") != null) {
				JSONObject questionJSO = jso.getJSONObject("question");
				question = getQuestion(questionJSO);
			}
		}
		JSONArray askArray = jso.getJSONArray("ask_list");
		ArrayList<Ask> asks = getAskList(askArray,errorQuestion.getDisplay_type());
		errorQuestion.setQuestion(question);
		errorQuestion.setAsk_list(asks);
		return errorQuestion;
	}

	/**
	 * Parses only the envelope and never touches data; all three keys are required, so a reply
	 * missing any of them throws JSONException.
	 */
	public static ResultBean getResult(String jsonString) throws JSONException {
		JSONObject jso = new JSONObject(jsonString);
		ResultBean resultBean = new ResultBean();
		resultBean.setResponse(jso.getString("response"));
		resultBean.setError(jso.getString("error"));
		resultBean.setMessage(jso.getString("message"));
		return resultBean;
	}
}
