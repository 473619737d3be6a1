/*
 * Drives teacher login and loads the teacher's data. It calls the login endpoint, fetches a chat
 * token and the teacher's profile, then parses the server JSON into classes, students, subjects,
 * textbooks, chapters and sections. These are held in the SessionManager singleton and mirrored
 * into the local database. Every server reply except the chat-token one passes through
 * checkResponse, which turns a non-zero errorCode into an ApiException. getAssignmentList reads
 * the token and user id that login or autoLogin put in the session; autoLogin restores only those
 * user fields, not the class or textbook lists.
 */
package com.mirodor.classmate.yjt.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.mirodor.classmate.yjt.exception.ApiException;
import com.mirodor.classmate.yjt.model.Assignment;
import com.mirodor.classmate.yjt.model.Chapter;
import com.mirodor.classmate.yjt.model.ClassInfo;
import com.mirodor.classmate.yjt.model.NameMapping;
import com.mirodor.classmate.yjt.model.ProfileInfo;
import com.mirodor.classmate.yjt.model.SessionManager;
import com.mirodor.classmate.yjt.model.Section;
import com.mirodor.classmate.yjt.model.Subject;
import com.mirodor.classmate.yjt.model.Textbook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 教师相关服务.
 */
public final class TeacherService
{
    /**
     * 获取已布置的作业记录.
     * @param classId
     * @return
     * @throws Exception
     */
    public static List getAssignmentList(String classId)
    throws Exception
    {
        // 1.getTeacherAssignmentList api.
        String tokenId   = SessionManager.getInstance().getTokenId();
        String urlStr    = "http://203.0.113.10:80/youjiao/mobile/TeacherAssignment.action?getTeaAsmList=";
        Map    params = new HashMap();
        params.put("tokenId", tokenId);
        params.put("classId", classId);
        
        String response = HttpUtils.request(urlStr, params, -1, -1);
        // 2.Analyz response.
        JSONObject respJsonObj       = checkResponse(response);
        List       assignmentList    = new ArrayList();
        // getJSONArray throws JSONException when assignList is missing. A success reply without
        // the array therefore fails the whole call instead of returning an empty list.
        JSONArray  assignmentJsonArr = respJsonObj.getJSONArray("assignList");
        int        len               = assignmentJsonArr.length();
        for (int i = 0; i < len; i++)
        {
            // 2.1. Analyz assignment node.
            JSONObject     assignmentJsonObj = assignmentJsonArr.getJSONObject(i);
            Assignment assignment        = new Assignment();
            
            // The user id comes from the session, not from the reply, so every record is tagged
            // with the teacher currently logged in.
            assignment.setUserId(SessionManager.getInstance().getUserId());
            assignment.setAssignmentId(HttpUtils.getJsonString(assignmentJsonObj, "assignmentId"));
            assignment.setAssignmentName(HttpUtils.getJsonString(assignmentJsonObj, "assignmentName"));
            assignment.setAssignmentType(HttpUtils.getJsonString(assignmentJsonObj, "assignmentType"));
            assignment.setCreateTime(HttpUtils.getJsonString(assignmentJsonObj, "createTime"));
            assignment.setAssignTime(HttpUtils.getJsonString(assignmentJsonObj, "assignTime"));
            assignment.setStartTime(HttpUtils.getJsonString(assignmentJsonObj, "startTime"));
            assignment.setFinishTime(HttpUtils.getJsonString(assignmentJsonObj, "finishTime"));
            assignment.setClassId(HttpUtils.getJsonString(assignmentJsonObj, "classId"));
            assignment.setSubjectId(HttpUtils.getJsonString(assignmentJsonObj, "subjectId"));
            assignment.setTextbookId(HttpUtils.getJsonString(assignmentJsonObj, "textbookId"));
            assignment.setChapterId(HttpUtils.getJsonString(assignmentJsonObj, "chapterId"));
            assignment.setSectionId(HttpUtils.getJsonString(assignmentJsonObj, "sectionId"));
            assignment.setStatusId(HttpUtils.getJsonString(assignmentJsonObj, "statusId"));
            assignment.setAssignmentZipSize(HttpUtils.getJsonString(assignmentJsonObj, "assignmentZipSize"));
            // The two counts are set only when the reply carries them; otherwise the Assignment
            // keeps whatever its own defaults are.
            if (assignmentJsonObj.has("submittedCount"))
                assignment.setSubmittedCount(HttpUtils.getJsonString(assignmentJsonObj, "submittedCount"));
            if (assignmentJsonObj.has("correctedCount"))
                assignment.setCorrectedCount(HttpUtils.getJsonString(assignmentJsonObj, "correctedCount"));
            assignmentList.add(assignment);
        }
        // The order comes from Assignment's natural ordering, replacing the server's order.
        // Collections.sort is stable, so equal assignments keep their reply order.
        Collections.sort(assignmentList);
        return assignmentList;
    }
    
    /**
     * 选择当前班级.
     */
    private static void selectCurrentClass()
    {
        /*
         * 查询数据库里保存的当前班级, 如果有, 把登录获取的班级列表中对应的班级设置为当前班级.
         * 否则, 当前班级为空.
         */
        // 1.Query current class id.
        SessionManager.getInstance().setCurrentClass(null);
        String curClassId   = null;
        // Reads the classes saved by the previous login for this user. login calls this before it
        // deletes and rewrites that stored list, so the current flag from the last session is
        // still present.
        List   classInfoList = MyApplication.getDataManager().getClassList(SessionManager.getInstance().getUserId());
        Iterator iterator = classInfoList.iterator();
        while (iterator.hasNext())
        {
            ClassInfo classInfo = (ClassInfo)iterator.next();
            if (classInfo.isCurrent() == true)
            {
                curClassId = classInfo.getClassId();
                break;
            }
        }
        // When no stored class was marked current, the session's current class stays null from the
        // reset above.
        if(curClassId!=null)
        {
            // 2.Set current class.
            iterator = SessionManager.getInstance().getClassList().iterator();

            while (iterator.hasNext())
            {
                ClassInfo classInfo = (ClassInfo) iterator.next();
                // If the remembered class is missing from the newly loaded list, no class is
                // marked and the current class stays null.
                if (classInfo.getClassId().equals(curClassId))
                {
                    classInfo.setCurrent(true);
                    SessionManager.getInstance().setCurrentClass(classInfo);
                    break;
                }
            }
        }
    }
    
    /** 教师登录，并获取和保存教师个人信息
     * @param account
     * @param pwd
     * @throws Exception
     */
    public static void login(String account, String pwd)
    throws Exception
    {
        // 1.Login api.
        String    response    = ApiClient.login(account, pwd);
        // A non-zero errorCode in the login reply throws ApiException before any session field is
        // touched.
        JSONObject respJsonObj = checkResponse(response);
        
        // 2.Save tokenId.
        String tokenId     = respJsonObj.getString("tokenId");
        String userId      = respJsonObj.getString("userId");
        String userName    = respJsonObj.getString("userName");
        String portraitUrl = respJsonObj.getString("portraitUrl");
        // These session fields must be set before the chat-token request, because that request
        // reads tokenId back from SessionManager.
        SessionManager.getInstance().setUserId(userId);
        SessionManager.getInstance().setUserName(userName);
        SessionManager.getInstance().setTokenId(tokenId);
        SessionManager.getInstance().setPortraitUrl(portraitUrl);
        
        //3.Get ChatToken.
        String tk_token = SessionManager.getInstance().getTokenId();
        String urlStr = "http://203.0.113.10:80/youjiao/mobile/Common.action?getChatToken";
        Map params= new HashMap();
        params.put("tokenId", tk_token);
        String result = HttpUtils.request(urlStr, params, -1, -1);
        JSONObject j_result = new JSONObject(result);
        String code = j_result.getString("code");
        // Only "200" and "0" pass. For "200" the left side is false; for "0" the right side is
        // false. For "500" or an empty code both sides are true, so it throws.
        if((TextUtils.isEmpty(code)||!"200".equals(code))&&!"0".equals(code))
        {
        	// Failing here leaves the new token and user fields in the session, while no profile
        	// or list is written to the database.
        	throw new Exception("获取chatToke错误");
        }
        String ch_token = j_result.getString("token");
        // A present but empty token also fails. A missing "token" key makes getString throw
        // JSONException instead.
        if("".equals(ch_token))
        {
        	throw new Exception("获取chatToke错误");
        }
        SessionManager.getInstance().setChatToken(ch_token);
        
        //4.Save ProfileInfo.
        ProfileInfo profileInfo = new ProfileInfo();
        profileInfo.setUserId(userId);
        profileInfo.setAccount(account);
        profileInfo.setPassword(pwd);
        profileInfo.setUserName(userName);
        profileInfo.setChatToken(ch_token);
        profileInfo.setPortraitUrl(portraitUrl);
        
        // 5.Save profile info to db
        if(MyApplication.getDataManager().findProfile(account)!=null)
        {
        	// Profile rows are keyed by account, so a repeat login with the same account updates
        	// the stored row instead of adding a second one.
        	MyApplication.getDataManager().updateProfile(profileInfo.toValues(), account);
        }
        else{
        	MyApplication.getDataManager().insertProfile(profileInfo.toValues());
        }
        
        // 6.get teacher info.
        String mk_token = SessionManager.getInstance().getTokenId();
        String urlStr_teacher_info = "http://203.0.113.10:80/youjiao/mobile/TeacherInfo.action?getTeacherInfoV2=";
        Map params_teacher_info= new HashMap();
        params_teacher_info.put("tokenId", mk_token);
        String result_teacher_info=HttpUtils.request(urlStr_teacher_info, params_teacher_info, -1, -1);
        // The teacher-info reply is checked like the login reply, and parseTeacherInfo then
        // replaces every session list from it.
        JSONObject j_result_teacher_info = checkResponse(result_teacher_info);
        parseTeacherInfo(j_result_teacher_info);
       
        
        // 7.select current class.
        selectCurrentClass();
        
        // 8.Save message info to local.
        MyApplication.getDataManager().deleteClassList(SessionManager.getInstance().getUserId());
        MyApplication.getDataManager().saveClassList(SessionManager.getInstance().getClassList());
        MyApplication.getDataManager().deleteGroupList(SessionManager.getInstance().getUserId());
        MyApplication.getDataManager().saveGroupList(SessionManager.getInstance().getGroupList());
        MyApplication.getDataManager().deleteSubjectList(SessionManager.getInstance().getUserId());
        MyApplication.getDataManager().saveSubjectList(SessionManager.getInstance().getSubjectList());
        MyApplication.getDataManager().deleteTextbookList(SessionManager.getInstance().getUserId());
        MyApplication.getDataManager().saveTextbookList(SessionManager.getInstance().getTextbookList());
        MyApplication.getDataManager().deleteStudentList(SessionManager.getInstance().getUserId());
        MyApplication.getDataManager().saveStudentList(SessionManager.getInstance().getStudentList());
        MyApplication.getDataManager().deleteChapterList(SessionManager.getInstance().getUserId());
        MyApplication.getDataManager().saveChapterList(SessionManager.getInstance().getChapterList());
        MyApplication.getDataManager().deleteSectionList(SessionManager.getInstance().getUserId());
        MyApplication.getDataManager().saveSectionList(SessionManager.getInstance().getSectionList());
        
        
    }
    
    private static void parseTeacherInfo(JSONObject j_result_teacher_info)
            throws JSONException
    {
        // 3.analysis teacher info.
        String schoolId   = j_result_teacher_info.getString("schoolId");
        String schoolName = j_result_teacher_info.getString("schoolName");
        SessionManager.getInstance().setSchoolId(schoolId);
        SessionManager.getInstance().setSchoolName(schoolName);
        
        //3.1 parse class info.
        SessionManager.getInstance().getClassList().clear();
        SessionManager.getInstance().getStudentList().clear();
        JSONArray classArr = j_result_teacher_info.getJSONArray("classList");
        for (int i = 0; i < classArr.length(); i++)
        {
        	// 2.1. Analyz class node.
            JSONObject classJsonObj = classArr.getJSONObject(i);
            ClassInfo  classInfo    = new ClassInfo();
            classInfo.setUserId(SessionManager.getInstance().getUserId());
            classInfo.setSchoolId(schoolId);
            classInfo.setSchoolName(schoolName);
            classInfo.setClassId(classJsonObj.getString("classId"));
            classInfo.setClassName(classJsonObj.getString("className"));
            
            List studentList= new ArrayList();
            // Every class node must carry a studentList array, even an empty one, or getJSONArray
            // throws.
            JSONArray j_student_ls =classJsonObj.getJSONArray("studentList");
            studentList.clear();
            for(int k=0;k<j_student_ls.length();k++)
            {
            	JSONObject j_student_obj=j_student_ls.getJSONObject(k);
            	NameMapping item= new NameMapping();
            	item.setUserId(SessionManager.getInstance().getUserId());
            	// Each student records its class id and name. A student in two classes therefore
            	// appears twice in the session's combined student list, once per class.
            	item.setClassId(classJsonObj.getString("classId"));
            	item.setClassName(classJsonObj.getString("className"));
            	item.setStudentId(j_student_obj.getString("studentId"));
            	item.setStudentName(j_student_obj.getString("studentName"));
            	item.setGender(j_student_obj.getString("gender"));
            	item.setPortraitUrl(j_student_obj.getString("portraitUrl"));
            	studentList.add(item);
            }
            classInfo.setStudentList(studentList);
            
            //3.1.1  add to totalList.
            SessionManager.getInstance().getStudentList().addAll(studentList);
            
            SessionManager.getInstance().getClassList().add(classInfo);
        }
    	
    // 3.2.Subject info
    		SessionManager.getInstance().getSubjectList().clear();
        	// Subjects are a flat list, tagged only with the current user id.
        	JSONArray j_subject_ls=j_result_teacher_info.getJSONArray("subjectList");
        	for(int i=0;i<j_subject_ls.length();i++)
        	{
        		JSONObject j_subject_obj=j_subject_ls.getJSONObject(i);
        		Subject item=new Subject();
        		item.setUserId(SessionManager.getInstance().getUserId());
        		item.setSubjectId(j_subject_obj.getString("subjectId"));
                item.setSubjectName(j_subject_obj.getString("subjectName"));
            	SessionManager.getInstance().getSubjectList().add(item);
        	}
    	
    // 3.3.Textbook info.
    	SessionManager.getInstance().getTextbookList().clear();
        // Textbooks nest chapters, which nest sections, and every level is also added to a flat
        // session list. A textbookList of 2 textbooks, each with 3 chapters of 2 sections, leaves
        // 2 textbooks, 6 chapters and 12 sections.
        SessionManager.getInstance().getChapterList().clear();
        SessionManager.getInstance().getSectionList().clear();
        JSONArray j_textbook_ls=j_result_teacher_info.getJSONArray("textbookList");
        for(int i=0;i<j_textbook_ls.length();i++)
        {
        	JSONObject j_textbook_obj=j_textbook_ls.getJSONObject(i);
        	Textbook item=new Textbook();
        	item.setUserId(SessionManager.getInstance().getUserId());
        	item.setSchoolId(schoolId);
        	item.setSchoolName(schoolName);
            item.setTextbookId(j_textbook_obj.getString("textbookId"));
            item.setTextbookName(j_textbook_obj.getString("textbookName"));
            // subjectId links a textbook to an entry in the subject list, but it is stored as
            // given with no check that the subject exists.
            item.setSubjectId(j_textbook_obj.getString("subjectId"));
            
            List chapterList=new ArrayList();
            JSONArray j_chapter_ls=j_textbook_obj.getJSONArray("chapterList");
            chapterList.clear();
            for(int k=0;k<j_chapter_ls.length();k++)
            {
            	JSONObject j_chapter_obj=j_chapter_ls.getJSONObject(k);
            	Chapter item_ch=new Chapter();
            	item_ch.setUserId(SessionManager.getInstance().getUserId());
            	item_ch.setTextbookId(j_textbook_obj.getString("textbookId"));
            	item_ch.setTextbookName(j_textbook_obj.getString("textbookName"));
            	item_ch.setChapterId(j_chapter_obj.getString("chapterId"));
            	item_ch.setChapterName(j_chapter_obj.getString("chapterName"));
            	List sectionList=new ArrayList();
            	JSONArray j_section_ls=j_chapter_obj.getJSONArray("sectionList");
            	sectionList.clear();
            	for(int p=0;p<j_section_ls.length();p++)
            	{
               		JSONObject j_section_obj=j_section_ls.getJSONObject(p);
            		Section item_se=new Section();
            		item_se.setUserId(SessionManager.getInstance().getUserId());
            		item_se.setChapterId(j_chapter_obj.getString("chapterId"));
            		item_se.setChapterName(j_chapter_obj.getString("chapterName"));
            		item_se.setSectionId(j_section_obj.getString("sectionId"));
            		item_se.setSectionName(j_section_obj.getString("sectionName"));
            		sectionList.add(item_se);
            	}
            	item_ch.setSectionList(sectionList);
                chapterList.add(item_ch);
                
                // Sections are added to the flat list chapter by chapter, so their order follows
                // textbook, then chapter, then section order in the reply.
                SessionManager.getInstance().getSectionList().addAll(sectionList);
            }
            item.setChapterList(chapterList);
            SessionManager.getInstance().getTextbookList().add(item);
            
            SessionManager.getInstance().getChapterList().addAll(chapterList);
        }
        
        
        Log.v("--00--","获取信息成功");
    
    }

    /** 自动登录.
     * @param context
     * @return
     * @throws Exception
     */
    public static boolean autoLogin(Context context) throws Exception 
    {
        // 1.Parepare for login params.
        String tokenId      = SessionManager.getInstance().getTokenId();

        // A token already in the session counts as logged in: the method returns true without
        // contacting the server.
        if (HttpUtils.isEmpty(tokenId))
        {
            // 1.1 Parpare login params and login.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            String            password          = "";
            String            account           = sharedPreferences.getString("defaultAccount", "");
            // An empty saved account or password returns false without any network call. Server or
            // parse errors instead propagate as exceptions.
            if (HttpUtils.isEmpty(account))
            {
                return false;
            }
            password                            = sharedPreferences.getString("defaultPassword", "");
            if (HttpUtils.isEmpty(password))
            {
                return false;
            }
            // 1.2 Login.
            String     response       = ApiClient.login(account, password);
            JSONObject respJsonObj    = checkResponse(response);
            String     newToken       = respJsonObj.getString("tokenId");
            String     userId         = respJsonObj.getString("userId");
            String     userName       = respJsonObj.getString("userName");
            String     portraitUrl    = respJsonObj.getString("portraitUrl");
            SessionManager.getInstance().setUserId(userId);
            SessionManager.getInstance().setUserName(userName);
            // The stored account and password are reused as saved, so a changed password surfaces
            // as an ApiException from checkResponse, not as a false return.
            SessionManager.getInstance().setTokenId(newToken);
            SessionManager.getInstance().setPortraitUrl(portraitUrl);
        }

        return true;
    }
    
    
    
    
    /** 解析response.
     * @param response
     * @return
     * @throws JSONException
     * @throws ApiException
     */
    private static JSONObject checkResponse(String response) throws JSONException, ApiException
    {
        // Only an errorCode of 0 passes; any other value becomes an ApiException carrying that
        // code. Non-JSON text or a missing errorCode throws JSONException instead.
        JSONObject respJsonObj = new JSONObject(response);
        int        errCode     = respJsonObj.getInt("errorCode");
        if (errCode != 0)
        {
            throw new ApiException(errCode);
        }
        return respJsonObj;
    }
}
