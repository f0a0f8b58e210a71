/*
 * Plain bean for a web page's request JSON: functionName names the action and paramsDic carries
 * its title and url; both stay null until set or parsed.
 */
package zalvidex.bean;

/**
 * A web page's request to the app: {"functionName": ..., "paramsDic": {...}}.
 */
public class WebActionBean {

    private String functionName;
    private WebActionParamBean paramsDic;

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public WebActionParamBean getParamsDic() {
        return paramsDic;
    }

    public void setParamsDic(WebActionParamBean paramsDic) {
        this.paramsDic = paramsDic;
    }
}
