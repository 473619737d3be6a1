/*
 * Keeps the logged-in teacher's session in one process-wide object: login account, token,
 * identity, school, offline flag, current class and the lists loaded at login. Callers reach it
 * through getInstance and read or fill it with getters and setters, several of which are alias
 * names for the same field. restore copies every instance field of a deserialized copy into the
 * singleton by reflection, so after restore the shared instance holds what was saved.
 */
package com.mirodor.classmate.yjt.model;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in teacher's session: token, profile, classes and the lists loaded at login.
 * Saved in a Bundle as "UserInfo" and put back with restore().
 */
public final class SessionManager implements Serializable {
    /**
     * Created when the class loads, so getInstance never returns null; deserializing makes a
     * separate object, which is why restore copies its fields back into this one.
     */
    private static SessionManager instance = new SessionManager();

    private String loginAccount;
    private String tokenId;
    private String userId;
    private String userName;
    private String portraitUrl;
    private String chatToken;
    private String schoolId;
    private String schoolName;
    private boolean offline;
    private ClassInfo currentClass;
    /**
     * The lists start empty, not null, so callers can add to them without a null check; the
     * getters return these live lists, so any change made through a returned list changes the
     * session.
     */
    private List classList = new ArrayList();
    private List<NameMapping> studentList = new ArrayList<NameMapping>();
    private List subjectList = new ArrayList();
    private List textbookList = new ArrayList();
    private List chapterList = new ArrayList();
    private List sectionList = new ArrayList();
    private List groupList = new ArrayList();
    /**
     * Written by setSelectedRow and read by getCurrentIndex; nothing here checks it against the
     * size of any list.
     */
    private int currentIndex;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return instance;
    }

    /** Copies the state of a deserialized session into the singleton. */
    public void restore(SessionManager saved) {
        // A null argument, or the singleton itself, leaves the state as it is.
        if (saved == null || saved == this) {
            return;
        }
        try {
            // getDeclaredFields includes private fields, and set and get work here without
            // setAccessible because the reflective calls are made from inside SessionManager,
            // which may access its own private members.
            for (Field field : SessionManager.class.getDeclaredFields()) {
                // Static fields belong to the class, not to either object, so there is nothing
                // per-object to copy.
                if (!Modifier.isStatic(field.getModifiers())) {
                    // References are copied, not cloned, so after restore the singleton and the
                    // saved copy share the same list and ClassInfo objects.
                    field.set(this, field.get(saved));
                }
            }
        } catch (IllegalAccessException e) {
            // Rethrown unchecked, so callers of restore need no catch.
            throw new IllegalStateException(e);
        }
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    /**
     * getToken and getSession both return tokenId, the same value as getTokenId.
     */
    public String getToken() {
        return tokenId;
    }

    public String getSession() {
        return tokenId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return userName;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    /**
     * Writes portraitUrl, the same field as setPortraitUrl; getHeadUrl and getPortraitUri read it
     * back.
     */
    public void setAvatarUrl(String avatarUrl) {
        this.portraitUrl = avatarUrl;
    }

    public String getHeadUrl() {
        return portraitUrl;
    }

    public String getPortraitUri() {
        return portraitUrl;
    }

    public String getChatToken() {
        return chatToken;
    }

    public void setChatToken(String chatToken) {
        this.chatToken = chatToken;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public ClassInfo getCurrentClass() {
        return currentClass;
    }

    public void setCurrentClass(ClassInfo currentClass) {
        this.currentClass = currentClass;
    }

    /**
     * Same result as getCurrentClass.
     */
    public ClassInfo getClassInfo() {
        return currentClass;
    }

    public List getClassList() {
        return classList;
    }

    /** All students of the teacher's classes after login; the chosen grid's students once setStudentList is called. */
    public List<NameMapping> getStudentList() {
        return studentList;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show up in
     * the session.
     */
    public void setStudentList(List<NameMapping> students) {
        this.studentList = students;
    }

    /** The students of all the teacher's classes, whatever the chosen grid. */
    public List<NameMapping> getNameMappings() {
        // Builds a new list on each call, so adding to the result leaves the classes untouched.
        // For example, two classes with 30 and 28 students and a third whose studentList is null
        // give a list of 58.
        List<NameMapping> all = new ArrayList<NameMapping>();
        for (Object classInfo : classList) {
            // Each element of classList is cast to ClassInfo, so an element of any other type
            // throws ClassCastException here.
            if (((ClassInfo) classInfo).getStudentList() != null) {
                all.addAll(((ClassInfo) classInfo).getStudentList());
            }
        }
        return all;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Stores into currentIndex, the value that getCurrentIndex returns.
     */
    public void setSelectedRow(int row) {
        this.currentIndex = row;
    }

    public List getSubjectList() {
        return subjectList;
    }

    public List getTextbookList() {
        return textbookList;
    }

    public List getChapterList() {
        return chapterList;
    }

    public List getSectionList() {
        return sectionList;
    }

    public List getGroupList() {
        return groupList;
    }
}
