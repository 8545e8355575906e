/*
 * Serves the admin pages that manage FAQ entries and FAQ images, and two public pages that list
 * FAQs and show a single FAQ. The list pages put pageNo and pageSize into a Pager, and FaqService
 * or FaqImageService returns it filled. Add, update and delete pass the form data to FaqService
 * and report the outcome as a flash message or as a plain "succ"/"fail" body. Image uploads must
 * have an image extension and be no larger than 1024 KB before their bytes reach FaqImageService.
 * A logo upload also saves the returned image id as the logoImage option through
 * SystemOptionController. Stored images are streamed by faq/getImage/{id}, and the detail page
 * rewrites its relative links to that route so they include the context path.
 */
package com.bravetor.opac.controller.admin;

import com.bravetor.opac.domain.Faq;
import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.service.FaqImageService;
import com.bravetor.opac.service.FaqService;
import com.bravetor.opac.spring.annotation.TokenActionType;
import com.bravetor.opac.spring.annotation.ValidateToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.HtmlUtils;

@Controller
public class FaqController {

	private final Logger log = LoggerFactory.getLogger(getClass());

	@Autowired
	private FaqImageService faqImageService;

	@Autowired
	private FaqService faqService;

	@Autowired
	private MessageSourceAccessor messageSourceAccessor;

	/**
	 * Another controller, injected as a bean so that a logo upload can save its new image id as a
	 * system option.
	 */
	@Resource
	private SystemOptionController systemOptionController;

	/**
	 * 上传图片请求消息json格式
	 * */
	private static final String RESP_SUCCESS = "{\"jsonrpc\" : \"2.0\", \"result\" : null, \"id\" : \"id\"}";
	/**
	 * doUpload returns this JSON-RPC style body for every rejection, whether the cause is the
	 * extension, the size or a storage failure. A caller can therefore tell only success from
	 * failure.
	 */
	private static final String RESP_ERROR = "{\"jsonrpc\" : \"2.0\", \"error\" : " +
			"{\"code\": 101, \"message\": \"Failed to open input stream.\"}, " +
			"\"id\" : \"id\"}";

	/**
	 * 常见问题列表
	 * */
	@RequestMapping("admin/faq/list")
	public String list(Model model,
					   @RequestParam(value = "pageNo", required = false, defaultValue = "1") Integer pageNo,
					   @RequestParam(value = "pageSize", required = false, defaultValue = "20") Integer pageSize) {
		model.addAttribute("ACTIVE_MENU", "faq_list");
		// Missing parameters default to page 1 with 20 rows. The service returns the Pager that
		// the view renders, so the result is reassigned instead of relying on the object passed
		// in.
		Pager pager = new Pager(pageNo, pageSize);
		pager = faqService.findByPager(pager);
		model.addAttribute("pager", pager);

		return "admin/faq/list";
	}

	@RequestMapping("admin/faq/imgList")
	public String imgList(Model model,
						  @RequestParam(value = "pageNo", required = false, defaultValue = "1") Integer pageNo,
						  @RequestParam(value = "pageSize", required = false, defaultValue = "20") Integer pageSize) {
		model.addAttribute("ACTIVE_MENU", "faq_images_list");
		Pager pager = new Pager(pageNo, pageSize);
		pager = faqImageService.findByPager(pager);
		model.addAttribute("pager", pager);

		return "admin/faq_imgs/list";
	}

	@RequestMapping("faq/getImage/{id}")
	public void getImage(HttpServletResponse response, @PathVariable int id) {

		// A null stream from the service means there is nothing to send, and the response stays
		// empty with no content type set.
		InputStream is = faqImageService.getImage(id);

		ServletOutputStream sos = null;

		try {
			if (is != null) {
				// Copies the image in 2 KB chunks until read returns -1. For example, a 5000-byte
				// image is written as 2048, 2048 and 904 bytes.
				byte[] bytes = new byte[2048];
				int length = 0;

				response.setContentType("image/jpeg");
				sos = response.getOutputStream();

				while ((length = is.read(bytes)) != -1) {
					sos.write(bytes, 0, length);
				}
			}
		} catch (IOException e) {
			// An I/O failure is only printed, and the request still completes with whatever bytes
			// were already written.
			e.printStackTrace();
		} finally {
			// Runs on every path: it closes the image stream first and then the servlet output
			// stream, each only if it was opened.
			try {
				if (is != null) {
					is.close();
				}
				if (sos != null) {
					sos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@RequestMapping("admin/faq/image/delete")
	@ResponseBody
	public String deleteImg(@RequestParam(value = "id", required = false) Integer id) {

		// Because of @ResponseBody, the literal text "succ" or "fail" is the response body, not a
		// view name.
		boolean isSuccess = faqImageService.delImage(id);

		if (isSuccess) {
			return "succ";
		} else {
			return "fail";
		}
	}

	@RequestMapping("admin/faq/image/upload")
	public String upload(Model model) {
		model.addAttribute("ACTIVE_MENU", "faq_images_list");
		return "admin/faq_imgs/upload";
	}

	@RequestMapping("admin/faq/image/doUpload")
	@ResponseBody
	public String doUpload(@RequestParam MultipartFile file, HttpServletRequest request) {

		log.info("file: " + ToStringBuilder.reflectionToString(file));

		// 文件名消息
		String originFileName = file.getOriginalFilename();
		// The name is lowercased first, so "Photo.JPG" passes. "photo.gif" fails, and so does
		// ".png", because at least one character must come before the dot.
		if (!originFileName.toLowerCase().matches("^.+\\.(png|jpg|jpeg|bmp)$")) {
			// 返回错误的消息json格式
			return RESP_ERROR;
		}

		double fileSize = 0;

		if (file != null) {
			// 消息计算文件的大小，已KB为单位
			fileSize = Double.parseDouble(file.getSize() + "") / 1024;
			// The size is converted from bytes to KB. A 1,572,864-byte file gives 1536 KB and is
			// rejected, while exactly 1,048,576 bytes gives 1024 KB and passes, because the test
			// is strictly greater than.
			if (fileSize > 1024) {// 大于1M
				// 返回错误的消息json格式
				return RESP_ERROR;
			}

			boolean uploaded = false;

			try {
				// The upload counts as done only if the service returns true. An IOException while
				// reading the bytes leaves uploaded false and produces RESP_ERROR.
				uploaded = faqImageService.uploadImages(file.getBytes());
			} catch (IOException e) {
				log.error("Image Uploading Error.", e);
			}
			if (!uploaded) {
				return RESP_ERROR;
			}
			// 返回正确的消息json格式
		}

		return RESP_SUCCESS;
	}

	@RequestMapping("admin/faq/logo/doUpload")
	@ResponseBody
	public String doUploadLogo(@RequestParam MultipartFile file, HttpServletRequest request) {

		// Applies the same extension and 1024 KB checks as doUpload, but answers with plain "fail"
		// or "success" text instead of JSON-RPC bodies.
		if (file == null) {
			return "fail";
		}

		// 文件名消息
		String originFileName = file.getOriginalFilename();
		if (!originFileName.toLowerCase().matches("^.+\\.(png|jpg|jpeg|bmp)$")) {
			return "fail";
		}

		// 消息计算文件的大小，以KB为单位
		double fileSize = Double.parseDouble(file.getSize() + "") / 1024;
		// 大于1M.
		if (fileSize > 1024) {
			return "fail";
		}

		log.info("Start upload logo, fileName=[{}], fileSize=[{}] KB", file.getOriginalFilename(), fileSize);

		// -1 marks that no logo was stored. It stays -1 when uploadLogo throws, because any
		// Exception is logged and swallowed below.
		int id = -1;

		try {
			id = faqImageService.uploadLogo(file.getBytes());
		} catch (Exception e) {
			log.error("Image Uploading Error.", e);
		}

		if (id != -1) {
			log.info("上传id={}的图片成功.", id);

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("logoImage", id);

			// Runs only after the image was stored. The new id is passed with the current request
			// as the value of the logoImage option.
			systemOptionController.updateOptionNameValue(request, map);

			return "success";
		}

		return "fail";
	}

	@RequestMapping("admin/faq/add")
	public String addFaq(Model model) {
		model.addAttribute("ACTIVE_MENU", "faq_list");
		return "admin/faq/add";
	}

	@RequestMapping("admin/faq/doAdd")
	public String doAddFaq(Model model,
						   @RequestParam(value = "title", required = false) String title,
						   @RequestParam(value = "content", required = false) String content) {

		// HTML entities are unescaped before the content is stored, so "&lt;p&gt;" is saved as
		// "<p>". Plain text passes through unchanged.
		content = HtmlUtils.htmlUnescape(content);

		boolean isSuccess = faqService.addFaq(title, content);

		if (isSuccess) {
			// The add form is shown again in both cases, with either a success message or a retry
			// message.
			model.addAttribute("stateFlashAttribute", "操作成功。");
		} else {
			model.addAttribute("stateFlashAttribute", "操作失败，请重试。");
		}
		model.addAttribute("ACTIVE_MENU", "faq_list");
		return "admin/faq/add";
	}

	@ValidateToken(value = TokenActionType.CREATE)
	@RequestMapping("admin/faq/update")
	public String editFaq(Model model, @RequestParam(value = "id", required = false) Integer id) {

		Faq faq = faqService.fingById(id);

		model.addAttribute("faq", faq);
		model.addAttribute("ACTIVE_MENU", "faq_list");
		return "admin/faq/edit";
	}

	@ValidateToken(value = TokenActionType.VALIDATE)
	@RequestMapping("admin/faq/doUpdate")
	public String doUpdate(Model model, @ModelAttribute Faq faq) {
		// Unescapes the content the same way doAddFaq does before saving.
		faq.setContent(HtmlUtils.htmlUnescape(faq.getContent()));
		boolean isSuccess = faqService.updateFaq(faq);

		if (isSuccess) {
			model.addAttribute("stateFlashAttribute", "操作成功。");
		} else {
			model.addAttribute("stateFlashAttribute", "操作失败，请重试。");
		}
		// The FAQ is read again by id after the update, so the page shows the stored state and not
		// only the fields that were submitted.
		Faq newFaq = faqService.fingById(faq.getId());
		model.addAttribute("faq", newFaq);
		model.addAttribute("ACTIVE_MENU", "faq_list");
		return "admin/faq/edit";
	}

	@RequestMapping("admin/faq/delete")
	@ResponseBody
	public String deleteFaq(@RequestParam(value = "id", required = false) Integer id) {

		boolean isSuccess = faqService.deleteFaq(id);

		if (isSuccess) {
			return "succ";
		} else {
			return "fail";
		}
	}

	@RequestMapping("faq/publicList")
	public ModelAndView publicList(@ModelAttribute Paginator paginator) {

		List<Faq> faqList = faqService.findByPaginator(paginator);

		ModelAndView mav = new ModelAndView("public_faq_list");

		// An empty result puts the localized faq.noResult message in place of a list.
		if (faqList.size() > 0) {
			mav.addObject("faqList", faqList);
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("faq.noResult"));
		}
		
		return mav;
	}

	@RequestMapping("faq/detail")
	public ModelAndView detail(Model model, @RequestParam(value = "id", required = false) Integer id, HttpServletRequest request) {
		ModelAndView mav = new ModelAndView("faq_detail");
		Faq faq = faqService.fingById(id);

		String content = faq.getContent();

		// Stored image links are relative. For example, with context path /opac,
		// src="../../faq/getImage/7" becomes src="/opac/faq/getImage/7", which points at getImage
		// above.
		content = content.replaceAll("src=\"../../faq/getImage/", "src=\"" + request.getContextPath() + "/faq/getImage/");

		faq.setContent(content);

		model.addAttribute("faq", faq);
		
		return mav;
	}
}
