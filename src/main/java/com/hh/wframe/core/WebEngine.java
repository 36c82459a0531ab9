/*
 * A servlet mapped to every URL dispatches requests to route classes described in the application
 * configuration. init runs once: it loads logging and parameters, reads the App model into a
 * static field, starts auto-start plugins and publishes context path, icon, product name and roles
 * as servlet-context attributes. service matches the path info against filter groups, then
 * ordinary groups. process instantiates the matched class, asks it for a route and redirects,
 * forwards or invokes the action method. Failures end on the err view.
 */
package com.hh.wframe.core;

import com.hh.frame.common.util.LM;
import com.hh.wframe.WebAutoStart;
import com.hh.wframe.WebRoute;
import com.hh.wframe.core.bean.ActionBase;
import com.hh.wframe.core.bean.ActionFW;
import com.hh.wframe.core.bean.ActionRD;
import com.hh.wframe.core.bean.ActionType;
import com.hh.wframe.core.bean.App;
import com.hh.wframe.core.bean.Group;
import com.hh.wframe.core.bean.Plugin;
import com.hh.wframe.util.AppUtil;
import com.hh.wframe.util.ConfigUtil;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.util.PoolUtil;
import com.hh.wframe.util.ReqUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;

@WebServlet(displayName = "hh_web_frame", urlPatterns = { "/*" }, loadOnStartup = 0)
@MultipartConfig
public class WebEngine extends HttpServlet {

	private static final long serialVersionUID = 1L;
	// Shared by all requests and set only in init; service relies on it being non-null whenever
	// initError is null.
	private static App app;
	private static String context; //context值不带"/".
	// Non-null means init failed; service then answers every request with this message and
	// dispatches nothing.
	private Exception initError = null;
	private final String INIT_LOG = "[INIT]";
	private static final String ENGINE_LOG = "[ENGINE]";
	private static final String ACTION_LOG = "[ACTION]";
	
    protected void service(HttpServletRequest request, HttpServletResponse response) {
    	long begin = System.currentTimeMillis();
    	if(initError!=null){
    		try {
				HHWebUtil.writeText(response, "初始化错误，引擎不能正常使用\n"+initError.getMessage());
			} catch (IOException e) {
				LM.error(LM.Model.WEB.name(), e);
				e.printStackTrace();
			}
    		return;
    	}
    	//初始化请求标志
    	ReqUtil.setId(request);
    	//虚拟路径
    	String reqUri = request.getRequestURI();
    	try{
	    	// Strips all trailing slashes except for the root URI, e.g. /a/b// becomes /a/b.
	    	if((reqUri.endsWith("/") && ! "/".equals(reqUri))){//去除末尾多余"/"
	    		do{
	    			reqUri = reqUri.substring(0,reqUri.length()-1);
	    		}while(reqUri.endsWith("/"));
	    	}
	    	//filter处理
	    	List<Group> groupList = app.getFilters();
    		
	    	// A filter whose chosen action is of type ct makes process return false, so the
	    	// request goes on to the ordinary groups.
	    	Group group = getBestGroup(groupList,request.getPathInfo());
    		if(group != null){
    			if(process(group, request, response)){ //处理请求
    				return;
    	    	}
    		}
    		//非filter处理
    		groupList = app.getGroups();
    		group = getBestGroup(groupList,request.getPathInfo());
    		if(group != null){
    			if(process(group, request, response)){ //处理请求
    				return;
    	    	}
    		}
    		// A group matched but its action was ct, so the request ends without output or an
    		// error page.
    		if(group!=null){
    			return ;
    		}
    		toErrPage(request, response, new Exception(engLog()+String.format("找不到%s的处理机制",request.getRequestURI())));
	    	
    	}catch(Exception e){
    		toErrPage(request, response, new Exception(engLog() + String.format("Uri:%s遇到未知异常%s", request.getRequestURI(),e.getMessage())));
    		return;
    	}finally{
    		// Runs for every request past the init check, whether it was handled, failed or fell
    		// through.
    		try {
    			//放回无用的公用连接
				PoolUtil.put();
			} catch (SQLException e) {
				 LM.error(LM.Model.WEB.name(),engLog() + "连接池放回异常");
				 LM.error(LM.Model.WEB.name(),e, engLog());
			}
    		// Integer division, so 1999 ms is logged as 1 second.
    		LM.info(LM.Model.WEB.name(),engLog() + request.getRequestURI() + "花费%d秒", (System.currentTimeMillis()-begin)/1000);
    	}
    }
    //匹配path最合适的Group
    private static Group getBestGroup(List<Group>groupList,String pathInfo){
    	// Returns the first matching group in list order, or null when none matches.
    	for(Group group:groupList){
			if(match(group.getPath(), pathInfo)){
				return group;
			}
		}
    	return null;
    }
    
    private static String trimPath(String path){
    	
    	// Loops remove repeated slashes, e.g. //a/b// becomes a/b.
    	while(path.startsWith("/")){
    		path = StringUtils.removeStart(path, "/");
    	}
    	while(path.endsWith("/")){
    		path = StringUtils.removeEnd(path, "/");
    	}
    	
    	return path;
    }
    //path路径表达式  pathInfo路径字符串
    public static boolean match(String path,String pathInfo){
    	String[] pathA = StringUtils.split(trimPath(path),'/');
    	if(pathInfo==null)pathInfo="";
    	String[] pathInfoA = StringUtils.split(trimPath(pathInfo),'/');
    	return arrayMatch(pathA,pathInfoA);
    } 
    
    /**
     * 以pathInfo为标准 匹配 以regx
     * @param regx 表达式
     * @param strs 字符串
     */
    private static boolean arrayMatch(String[] regx,String[] strs){
    	if(regx.length>strs.length+1){
    		return false;
    	}
    	//无**情况
    	int dStarIndex = -1;
    	// Only the first ** is located; segments on either side of it are compared from the
    	// matching end of the path.
    	for(int i=0;i<regx.length;i++){
    		if(regx[i].equals("**")){
    			dStarIndex = i;
    			break;
    		}
    	}
    	if(dStarIndex<0){
    		if(regx.length==strs.length){//无**,长度相同
    			for(int i=0;i<regx.length;i++){
    				if(!strMatch(regx[i],strs[i])){
    					return false;
    				}
    			}
    			return true;
    		}else{
    			return false;
    		}
    	}else{
    		if(dStarIndex==0){//只有开头是**
    			if(regx.length==1){//regx的长度只有一个，"**"
    				return true;
    			}else{
    				for(int i=1;i<regx.length;i++){
    					if(!strMatch(regx[regx.length-i],strs[strs.length-i])){
    						return false;
    					}
    				}
    				return true;
    			}
    		}else{
    			if(dStarIndex == regx.length-1){//只有结尾是**
    				for(int i=0;i<regx.length-1;i++){
    					if(!strMatch(regx[i],strs[i])){
    						return false;
    					}
    				}
    				return true;
    			}else{
    				//A**B
    				for(int i=0;i<dStarIndex;i++){
    					if(!strMatch(regx[i],strs[i])){
    						return false;
    					}
    				}
    				for(int i=1;i<regx.length-dStarIndex;i++){
    					if(!strMatch(regx[regx.length-i],strs[strs.length-i])){
    						return false;
    					}
    				}
    				return true;
    			}
    		}
    	}
    }
    
    private static boolean strMatch(String strRegx,String str){
    	
    	// A * can match no characters, so the pattern may be at most one character longer than the
    	// string.
    	if(strRegx.length()>str.length()+1){
    		return false;
    	}	
    	// Only the first * decides the case: none means equality, leading means suffix test,
    	// trailing means prefix test; *.jsp matches a.jsp since it ends with .jsp.
    	int pos = strRegx.indexOf("*");
    	if(pos<0){//无*号
    		if(strRegx.equals(str)){
    			return true;
    		}else{
    			return false;
    		}
    	}else{//有*号
    		if(pos == 0){//开头是*
    			if(strRegx.length()==1){
    				return true;
    			}else{
    				if(str.endsWith(strRegx.substring(1))){
    					return true;
    				}else{
    					return false;
    				}
    			}
    		}else{
    			if(pos ==strRegx.length()-1){//结尾是* 
    				if(str.startsWith(strRegx.substring(0, strRegx.length()-1))){
    					return true;
    				}else{
    					return false;
    				}
    			}else{
    				// For a*b, split yields [a, b], and str must start with a and end with b.
    				String[] tmp = StringUtils.split(strRegx,'*');
    				if(str.startsWith(tmp[0])&& str.endsWith(tmp[1]))
    						return true;
    				else
    					return false;
    			}
    		}
    	}
    }
    
    /**
     * 返回true 表示完成action 处理 
     */
    private static boolean process(Group group,HttpServletRequest request, HttpServletResponse response){
    	try{
	    	// A new instance is made per request through the no-argument constructor and must be a
	    	// WebRoute.
	    	Class<?> clazz = Class.forName(group.getClazz());
	    	
			WebRoute webRoute = (WebRoute) clazz.newInstance();
			webRoute.init(request, response);
			String route = webRoute.route();
			// With no route returned, the first configured action is used; a group without actions
			// is reported as an error.
			if(StringUtils.isBlank(route)){
				if(group.getActions().size()>0){
					route = group.getActions().get(0).getId();
				}else{
					toErrPage(request, response, new Exception(group.getClazz()+"没有一个可以的方法"));
					return true;
				}
			}
			boolean findRoute = false;
	    		for(ActionBase action:group.getActions()){
	    			if(route.equals(action.getId())){
	    				findRoute = true;
	    				String log = ReqUtil.getLog()+ACTION_LOG+group.getClazz()+"--"+action.getType().name()+","+route;
	    				// Type ct means this group does not handle the request; returning false
	    				// lets service try the next stage.
	    				if(action.getType() == ActionType.ct){
	    					LM.debug(LM.Model.WEB.name(),ReqUtil.getLog()+group.getClazz()+"--"+action.getType().name());
	    					return false;
	    				}
	    				if(action.getType() == ActionType.rd){
	    					ActionRD rd = (ActionRD) action;
	    					LM.debug(LM.Model.WEB.name(),log+","+rd.getUrl());
	    					// For AJAX requests the target goes into REDIRECT and CONTENTPATH
	    					// headers with status 10000 instead of an HTTP redirect; the action
	    					// method is never invoked for rd.
	    					if("XMLHttpRequest".equals(request.getHeader("X-Requested-With"))){
	    						response.setHeader("REDIRECT", "REDIRECT");
	    						response.setHeader("CONTENTPATH", context+"/"+rd.getUrl());
	    						response.setStatus(10000);
	    					}else{
	    						redirect(response,rd.getUrl());
	    					}
	    					return true;
	    				}else if(action.getType() == ActionType.fw){
	    					ActionFW fw = (ActionFW)action;
	    					LM.debug(LM.Model.WEB.name(),log+","+fw.getUrl());
	    					// The method runs first, so request attributes it sets reach the
	    					// forwarded view.
	    					doInvoke(clazz,webRoute,route);
	    					request.setAttribute(ReqVarEnum.__is_fw.name(), true);
	    					forward(request,response, fw.getUrl());
	    					return true;
	    				}else if(action.getType() == ActionType.wb) {
	    					LM.debug(LM.Model.WEB.name(),log);
	    					// wb actions only invoke the method; nothing is forwarded or
	    					// redirected afterwards.
	    					doInvoke(clazz,webRoute,route);
	    					return true;
	    				}
	    			}
	    		}
	    		if(!findRoute){
					toErrPage(request, response, new Exception("找不到对应方法"+route));
					return true;
				}
    		// Reached when the matched action's type has no branch above; the request still counts
    		// as handled.
    		return true;
    	}catch(Exception e){
    		e.printStackTrace();
    		toErrPage(request, response,e);
    		return true;
    	}
    }
    private static void doInvoke(Class<?> clazz,WebRoute webRoute,String funName) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException{
    	
    	// getMethod finds only public, parameterless methods named after the route, including
    	// inherited ones; exceptions thrown inside arrive wrapped in InvocationTargetException.
    	Method m=clazz.getMethod(funName);
    	
    	m.invoke(webRoute);
    }
    
    public static void main(String[] args) throws Exception {
    	
    	// Prints five sample matcher results, each true for these inputs.
    	System.out.println(match("views/**/*.jsp","views/aa/bb/a.jsp"));
    	System.out.println(match("**/*.jsp","views/aa/bb/a.jsp"));
    	System.out.println(match("views/**","views/aa/bb/a.jsp"));
    	
    	
    	
    	System.out.println(strMatch("*.jsp", "a.jsp"));
    	System.out.println(strMatch("views","views"));
    }
    
    private static String engLog() {
    	return ReqUtil.getLog() + ENGINE_LOG;
    }
    
	public void init() {
		try {
			// Logging is configured first so every later init message uses etc/log4j2.xml.
			loadLog4j2();//先加载log4j2配置
			LM.setLogger(LM.Model.WEB.name(),LM.newLogger("com.hh.web_frame"));
			LM.info(LM.Model.WEB.name(), INIT_LOG + "初始化...");
			LM.info(LM.Model.WEB.name(), INIT_LOG + "应用部署目录:" + ConfigUtil.getWebDir());
			ConfigUtil.loadParam();
			for(String key:ConfigUtil.getParamMap().keySet()){
				LM.info(LM.Model.WEB.name(), INIT_LOG + "应用变量:%s[%s]",key,ConfigUtil.getParamMap().get(key));
			}
			app = AppUtil.getApp();
			if(app==null){
				throw new Exception("不能读取应用的配置信息");
			}
			List<Plugin> plugins = app.getAutoStarts();
			for(Plugin p:plugins){
				WebAutoStart webStart = (WebAutoStart)Class.forName(p.getClazz()).newInstance();
				// The argument line is passed only when non-blank; doStart runs for every plugin
				// in list order.
				if(StringUtils.isNoneBlank(p.getArgLine())){
					webStart.init(p.getArgLine());
				}
				webStart.doStart();
			}
			
			ServletContext servletContext = getServletContext();
			// Kept in the static field used by redirect and the AJAX redirect header, after
			// trimContext normalizes it.
			context = servletContext.getContextPath();
			context = HHWebUtil.trimContext(context);
			servletContext.setAttribute(ReqVarEnum.__path.name(), context);
			HHWebUtil.context = context;
			
			String realPath = servletContext.getRealPath("");
			HHWebUtil.projectAbsolutePath = realPath;
			
			String iconPath = ConfigUtil.getValue(SysParamEnum.FAVICON_ICO.name());
			servletContext.setAttribute(ReqVarEnum.__icon.name(), iconPath);
			HHWebUtil.iconPath = iconPath;
			String productName = ConfigUtil.getProduct().getCnName();
			servletContext.setAttribute(ReqVarEnum.__product.name(),productName);
			HHWebUtil.productName = productName;
			
			servletContext.setAttribute(ReqVarEnum.__roles.name(), ConfigUtil.getRoleMap());
		} catch (Exception e) {
			e.printStackTrace();
			LM.error(LM.Model.WEB.name(), e,"初始化出现错误");
			initError = e;
		}
	}
	
	private static void toErrPage(HttpServletRequest request, HttpServletResponse response, Exception expt){
		String errorMessage = expt.getMessage();
		if(errorMessage==null){
			// Falls back to the cause's text, then the exception's toString, so the page always
			// gets a message.
			errorMessage = expt.getCause() != null ? expt.getCause().toString() : expt.toString();
		}
		request.setAttribute(ReqVarEnum.__err.name(), errorMessage);
		request.setAttribute(ReqVarEnum.__is_fw.name(), true);
		try {
			LM.error(LM.Model.WEB.name(), ReqUtil.getLog()+errorMessage);
			// Dispatched as /err within the application, with __is_fw set as for fw actions; a
			// failed forward is only logged.
			forward(request,response, "err");
		} catch (ServletException | IOException e) {
			LM.error(LM.Model.WEB.name(), "转发到views/err.jsp出现异常");
			e.printStackTrace();
		}
	}
	
	private static void forward(HttpServletRequest request, HttpServletResponse response, String url) throws ServletException, IOException{
		// Relative URLs become absolute inside the application, e.g. err becomes /err.
		if(!url.startsWith("/")){
			url = "/"+url;
		}
		request.getRequestDispatcher(url).forward(request, response);
	}
	private static void redirect(HttpServletResponse response, String url) throws IOException{
		if(!url.startsWith("/")){
			url = "/"+url;
		}
		// Unlike forward, sendRedirect needs the context path, so it is prepended here.
		response.sendRedirect(context+url);
	}
	
	private static void loadLog4j2() throws URISyntaxException{
		// Pointing the Log4j2 context at the file and calling reconfigure applies it at runtime.
		LoggerContext logContext = (LoggerContext) LogManager.getContext(false);
		//加载 log 4j2
		File conFile = new File(ConfigUtil.getWebDir() + "/" + "etc/log4j2.xml");
		logContext.setConfigLocation(conFile.toURI());
		logContext.reconfigure();
	}
	
}
