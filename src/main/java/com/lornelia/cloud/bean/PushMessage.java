/*
 * Mutable record for one notification entry: read state, title, time, click action and its
 * parameter, unicast flag, content, message id, an extra string and an int id. Three constructors
 * fill different subsets and leave the rest at their declared defaults, "no" for the unicast flag
 * and empty strings elsewhere; every constructor sets the read state from its open argument.
 * Everything else is plain getters and setters.
 */
package com.lornelia.cloud.bean;

public class PushMessage
{
    /**
     * No constructor sets this, so it reads 0 until setmId is called.
     */
    int mId;
	String strOpenState = "no";//消息是否已阅读
    String strTitle = "";
    String strTime = "";//通知的时间
    String strAction = "";//点击动作
    String strActionParam = "";//点击动作带参数
    String strUnicast = "no";//是否单播下去
    String strContent = "";
    String strMsgId = "";//消息ID

    /**
     * No constructor takes this value; it stays empty until setStrExtra runs.
     */
    String strExtra = ""; //额外参数


    /**
     * Content comes first here but second in the four-argument form; all parameters are strings,
     * so swapping them still compiles and stores text in the wrong field.
     */
    public PushMessage(String strContent,String strTime, String open){
    	this.strTime=strTime;
    	this.strContent=strContent;
    	this.strOpenState = open;
    }

    public PushMessage(String strTitle,String strContent,String strTime, String open){
        this.strTitle=strTitle;
        this.strTime=strTime;
        this.strContent=strContent;
        this.strOpenState = open;
    }

    /**
     * Fills every field except mId and strExtra; content is the sixth argument, after the unicast
     * flag.
     */
    public PushMessage(String strTitle, String strTime, String strAction, String strActionParam, 
    		String strUnicast, String strContent, String strMsgId, String open) {
    	this.strTitle=strTitle;
    	this.strTime=strTime;
    	this.strAction=strAction;
    	this.strActionParam=strActionParam;
    	this.strUnicast=strUnicast;
    	this.strContent=strContent;
    	this.strMsgId=strMsgId;
    	this.strOpenState = open;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    /**
     * Spelled getStrOpenstate, while the matching setter is setStrOpenState.
     */
    public String getStrOpenstate() {
    	return this.strOpenState;
    }
    
    public String getStrMsgId() {
    	return this.strMsgId;
    }

    public void setStrMsgId(String strMsgId) {
    	this.strMsgId = strMsgId;
    }
    
    public String getStrContent()
    {
        return this.strContent;
    }
    public void setStrContent(String strContent)
    {
        this.strContent=strContent;
    }
    public String getStrTitle()
    {
        return this.strTitle;
    }
    public void setStrTitle(String strTitle)
    {
        this.strTitle=strTitle;
    }
    public String getStrTime()
    {
        return this.strTime;
    }
    public void setStrTime(String strTime)
    {
        this.strTime=strTime;
    }
    public String getStrAction()
    {
            return this.strAction;
    }
    public void setStrAction(String strAction)
    {
            this.strAction=strAction;
    }
    public String getStrActionParam()
    {
            return this.strActionParam;
    }
    public void setStrActionParam(String strActionParam)
    {
            this.strActionParam=strActionParam;
    }
    public void setStrOpenState(String state)
    {
            this.strOpenState = state;
    }
    public String getStrUnicast()
    {
            return this.strUnicast;
    }
    public void setStrUnicast(String strUnicast)
    {
            this.strUnicast=strUnicast;
    }

    public String getStrExtra()
    {
        return this.strExtra;
    }
    public void setStrExtra(String strExtra)
    {
        this.strExtra=strExtra;
    }
}
