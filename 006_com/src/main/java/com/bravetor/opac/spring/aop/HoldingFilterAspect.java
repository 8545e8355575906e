/*
 * Post-filters the results of two HoldingMapper queries with around advice. Each advice runs the
 * mapper call unchanged. Only when the glc argument equals "P1SXJ0351005" (ignoring case) does it
 * drop holdings whose curlib is "0101" and whose shelfno is blank; for any other glc the mapper's
 * list is returned as is. Both advices share the same filter rule, so a change to it must be made
 * in both places.
 */
package com.bravetor.opac.spring.aop;

import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.HoldingPreview;
import com.bravetor.opac.service.LibEnquirieService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class HoldingFilterAspect {

  private static final Logger log = LoggerFactory.getLogger(HoldingFilterAspect.class);
  @Autowired
  LibEnquirieService libEnquirieService;
  @Autowired
  SystemOptionService systemOptionService;

  @Pointcut(
          "execution(public * com.bravetor.opac.mapper.HoldingMapper.getHoldingPreviewList(..))")
  public void holdingPreview() {
  }




  /**
   * The args(...) clause binds by position and count, so this advice applies only when
   * getHoldingPreviewList takes exactly these seven arguments in this order.
   */
  @SuppressWarnings("unchecked")
  @Around(
          "holdingPreview() && args(centerCount, subSelect,bookrecnos,curLibcodes,glc,selectColumns,filterSql)")
  public List<HoldingPreview> holdingPreviewAround(ProceedingJoinPoint proceedingJoinPoint, int centerCount,
                                                   String subSelect, List<Long> bookrecnos, List<String> curLibcodes, String glc, String selectColumns, String filterSql)
          throws Throwable {
    // proceedingJoinPoint.proceed() 相当于执行原方法
    List<HoldingPreview> result = (List<HoldingPreview>) proceedingJoinPoint.proceed();
    if (!"P1SXJ0351005".equalsIgnoreCase(glc))
      return result;
    // An item is kept if its curlib is not "0101" or it has a non-blank shelfno: curlib "0101"
    // with shelfno "" is removed, while curlib "0101" with shelfno "A12" is kept.
    result = result.stream().filter(item -> !StringUtils.equalsIgnoreCase(item.getCurlib(), "0101") || StringUtils.isNotBlank(item.getShelfno())).collect(Collectors.toList());
    return result;
  }

  @Pointcut(
          "execution(public * com.bravetor.opac.mapper.HoldingMapper.getHoldingListByBookrecnoWithOrdered(..))")
  public void getHoldingListByBookrecnoWithOrdered() {
  }

  /**
   * Binds four arguments by position; only glc is read, and the others just have to match the
   * signature.
   */
  @SuppressWarnings("unchecked")
  @Around(
          "getHoldingListByBookrecnoWithOrdered() && args(bookrecno, filterSql,holdingListWithoutCurLibOrLocal,glc)")
  public List<Holding> getHoldingListByBookrecnoWithOrderedAround(ProceedingJoinPoint proceedingJoinPoint, Long bookrecno , String filterSql , String holdingListWithoutCurLibOrLocal, String glc)
          throws Throwable {
    // proceedingJoinPoint.proceed() 相当于执行原方法
    List<Holding> result = (List<Holding>) proceedingJoinPoint.proceed();
    if (!"P1SXJ0351005".equalsIgnoreCase(glc))
      return result;

    result = result.stream().filter(item -> !StringUtils.equalsIgnoreCase(item.getCurlib(), "0101") || StringUtils.isNotBlank(item.getShelfno())).collect(Collectors.toList());
    return result;
  }




}
