// Stand-in for the ixvito host framework (host of 005_pay): base of the admin controllers.
package cn.ixvito.frame.control;

import cn.ixvito.application.web.AjaxControl;
import cn.ixvito.frame.exception.BusinessException;
import cn.ixvito.jdbc.entity.QueryOrder;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class FrameControl extends AjaxControl {

    /** Sort order of a page query; type "desc" sorts descending. */
    public QueryOrder getQueryOrder(String order, String type) {
        if (order == null || order.isEmpty()) {
            return null;
        }
        return new QueryOrder(order, "desc".equalsIgnoreCase(type));
    }

    /** The signed-in user must hold the admin role (the host keeps it in the session as "AdminRole"). */
    public void authAdminRole() {
        Object role = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest()
                .getSession().getAttribute("AdminRole");
        if (!Boolean.TRUE.equals(role)) {
            throw new BusinessException("没有管理员权限");
        }
    }
}
