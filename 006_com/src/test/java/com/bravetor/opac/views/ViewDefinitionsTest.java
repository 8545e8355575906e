/*
 * Reads the main sources and resources as text to check that views, message keys and WeChat
 * templates agree. scanViewNames walks the Java tree, keeps controller classes and collects their
 * literal view names into ViewNames, which drops redirect and forward targets. The first test
 * looks each name up in the definitions read from tiles.xml, then checks that each definition's
 * template file exists. The second test matches message-key reads in Java and JSP files against
 * messages.properties, and the third renders three FreeMarker templates through WeixinService with
 * models built by hand. The paths are relative, so the tests must run with the module directory as
 * working directory.
 */
package com.bravetor.opac.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.apache.tiles.Definition;
import org.apache.tiles.definition.digester.DigesterDefinitionsReader;
import org.junit.jupiter.api.Test;
import org.springframework.ui.freemarker.FreeMarkerConfigurationFactoryBean;

import com.bravetor.opac.common.WeixinService;

import freemarker.template.Configuration;

/**
 * Every view name a controller names literally resolves through the Tiles definitions WebConfig loads
 * (classpath:tiles.xml), and every definition's template JSP exists under META-INF/resources; the message keys
 * read are in the bundle; the WeChat reply templates render the model the reply code builds.
 */
class ViewDefinitionsTest {

	/**
	 * Group 1 is a string literal passed first to new ModelAndView or setViewName; names built
	 * from variables or concatenation are not seen.
	 */
	private static final Pattern VIEW_CALL = Pattern.compile("(?:new ModelAndView|setViewName)\\(\\s*\"([^\"]+)\"");
	/**
	 * Matches a method header: group 1 is the run of annotations before the modifier, with their
	 * arguments, and group 2 is the return type, such as String or List<Map<String, Object>>. The
	 * match ends at the opening brace, where the search of the method body starts.
	 */
	private static final Pattern METHOD = Pattern.compile(
			"((?:@\\w+(?:\\([^;{]*?\\))?\\s*)*)(?:public|protected|private)\\s+(?:static\\s+)?([\\w<>\\[\\], ?]+?)\\s+\\w+\\s*\\([^;{]*\\{");
	/**
	 * Group 1 is the key of a getMessage call, and in the form flag ? "a" : "b" it is the second
	 * literal, the first being skipped; group 2 is a spring:message code that holds no $
	 * expression.
	 */
	private static final Pattern MESSAGE_KEY = Pattern.compile("getMessage\\(\\s*(?:flag \\? \"[^\"]+\" : )?\"([^\"]+)\"|spring:message code=\"([^\"$]+)\"");
	private static final String RESOURCES = "src/main/resources/META-INF/resources";
	/**
	 * Only a return of a single string literal counts; returns of expressions are ignored.
	 */
	private static final Pattern RETURN_LITERAL = Pattern.compile("return\\s+\"([^\"]+)\"\\s*;");

	@Test
	void everyControllerViewNameHasATilesDefinitionAndItsJsp() throws Exception {
		Map<String, Definition> definitions;
		try (InputStream in = getClass().getResourceAsStream("/tiles.xml")) {
			definitions = new DigesterDefinitionsReader().read(in);
		}
		ViewNames names = scanViewNames(Paths.get("src/main/java"));
		// The lower bound checks the scan itself: a broken pattern or a wrong working directory
		// would find few names and pass the lookup below with nothing to check.
		assertTrue(names.size() > 300, "view names found: " + names.size());
		List<String> missing = new ArrayList<String>();
		for (String name : names) {
			if (!definitions.containsKey(name)) {
				missing.add(name);
			}
		}
		assertEquals(new ArrayList<String>(), missing, "view names with no Tiles definition");
		List<String> noJsp = new ArrayList<String>();
		for (Definition definition : definitions.values()) {
			// The template path is appended to RESOURCES as it is, so it has to start with a slash
			// to land under that folder.
			String template = definition.getTemplateAttribute().getValue().toString();
			if (!Files.exists(Paths.get(RESOURCES + template))) {
				noJsp.add(template);
			}
		}
		assertEquals(new ArrayList<String>(), noJsp, "templates with no JSP");
	}

	@Test
	void everyMessageKeyTheCodeAndPagesReadIsInTheBundle() throws Exception {
		Properties messages = new Properties();
		try (Reader in = Files.newBufferedReader(Paths.get(RESOURCES + "/WEB-INF/i18n/messages.properties"), StandardCharsets.UTF_8)) {
			messages.load(in);
		}
		TreeSet<String> missing = new TreeSet<String>();
		for (Path root : new Path[] { Paths.get("src/main/java"), Paths.get(RESOURCES) }) {
			try (Stream<Path> walk = Files.walk(root)) {
				// The cast turns the stream into an Iterable so the IOException of readAllBytes
				// can leave the loop body; the walk covers the whole tree, WEB-INF included.
				for (Path file : (Iterable<Path>) walk.filter(p -> p.toString().matches(".*\\.(java|jsp|jspf)$"))::iterator) {
					Matcher m = MESSAGE_KEY.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
					while (m.find()) {
						// Only one of the two groups is set, depending on which alternative of
						// MESSAGE_KEY matched.
						String key = m.group(1) != null ? m.group(1) : m.group(2);
						if (!messages.containsKey(key)) {
							missing.add(key);
						}
					}
				}
			}
		}
		assertEquals(new TreeSet<String>(), missing);
	}

	@Test
	void weixinRepliesRenderTheModelTheReplyCodeBuilds() throws Exception {
		FreeMarkerConfigurationFactoryBean factory = new FreeMarkerConfigurationFactoryBean();
		factory.setTemplateLoaderPath("classpath:/freemarker");
		Configuration configuration = factory.createConfiguration();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("toUser", "openid-1");
		data.put("fromUser", "gh_lib");
		data.put("ctime", "1700000000000");
		data.put("content", "没有检索到包含[x]的图书");
		// The text reply must keep the content, square brackets included, intact inside its CDATA
		// section.
		String text = WeixinService.generateRespMsg(configuration.getTemplate("weixinTextTemplate.ftl"), data);
		assertTrue(text.contains("<ToUserName><![CDATA[openid-1]]></ToUserName>") && text.contains("<MsgType><![CDATA[text]]></MsgType>")
				&& text.contains("<Content><![CDATA[没有检索到包含[x]的图书]]></Content>"), text);
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("replyTextPicTitle", "红楼梦");
		item.put("replyTextPicContent", "");
		item.put("replyTextPicCoverUrl", "http://127.0.0.1/c.gif");
		item.put("replyTextPicUrl", "http://127.0.0.1/opac/m/book/1");
		// The picture reply takes content as a list of one item map with empty body text, and
		// articleCount as an Integer.
		data.put("content", Collections.singletonList(item));
		data.put("articleCount", 1);
		// The expected strings have no whitespace between the tags, so they match only the output
		// as WeixinService.trim leaves it.
		String news = WeixinService.trim(WeixinService.generateRespMsg(configuration.getTemplate("weixinTextPicTemplate.ftl"), data));
		assertTrue(news.contains("<ArticleCount>1</ArticleCount><Articles><item><Title><![CDATA[红楼梦]]></Title>")
				&& news.contains("<Url><![CDATA[http://127.0.0.1/opac/m/book/1]]></Url></item></Articles>"), news);
		// The second template takes ready-made article XML as a string and must write it
		// unescaped; articleCount is now a String.
		data.put("articles", "<item><Title>馆讯</Title></item>");
		data.put("articleCount", "1");
		String second = WeixinService.generateRespMsg(configuration.getTemplate("weixinTextPicSecondTemplate.ftl"), data);
		assertTrue(second.contains("<Articles><item><Title>馆讯</Title></item></Articles>"), second);
	}

	/** Literal view names: ModelAndView/setViewName arguments, and string literals returned by request-mapped
	 * methods of @Controller classes that are not @ResponseBody. */
	static ViewNames scanViewNames(Path root) throws Exception {
		ViewNames names = new ViewNames();
		List<Path> files;
		try (Stream<Path> walk = Files.walk(root)) {
			files = walk.filter(p -> p.toString().endsWith(".java")).collect(java.util.stream.Collectors.toList());
		}
		for (Path file : files) {
			// Block comments are removed first so commented-out code adds no names; line comments
			// stay in.
			String src = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replaceAll("(?s)/\\*.*?\\*/", "");
			// True only if the text names @Controller; @RestController does not contain that text.
			boolean controller = src.contains("@Controller");
			if (!controller && !src.contains("@RestController")) {
				continue;
			}
			// View calls count in both kinds of controller.
			Matcher m = VIEW_CALL.matcher(src);
			while (m.find()) {
				names.add(m.group(1));
			}
			// Returned literals count only in a file with @Controller and no @RestController,
			// where a String return is read as a view name.
			if (!controller || src.contains("@RestController")) {
				continue;
			}
			Matcher method = METHOD.matcher(src);
			// Bodies are not parsed: the search for each method runs from the end of its header to
			// the end of the next header, or to the end of the file, so a return in a nested class
			// or lambda counts for the method around it.
			List<int[]> starts = new ArrayList<int[]>();
			List<String[]> heads = new ArrayList<String[]>();
			while (method.find()) {
				starts.add(new int[] { method.end() });
				heads.add(new String[] { method.group(1), method.group(2).trim() });
			}
			for (int i = 0; i < starts.size(); i++) {
				String annotations = heads.get(i)[0];
				boolean mapped = annotations.contains("Mapping");
				// Only methods with some Mapping annotation, no @ResponseBody and a return type of
				// exactly String are searched.
				if (!mapped || annotations.contains("@ResponseBody") || !heads.get(i)[1].equals("String")) {
					continue;
				}
				int end = i + 1 < starts.size() ? starts.get(i + 1)[0] : src.length();
				Matcher r = RETURN_LITERAL.matcher(src.substring(starts.get(i)[0], end));
				while (r.find()) {
					names.add(r.group(1));
				}
			}
		}
		return names;
	}

	/** View names without redirect:/forward: targets, which the DispatcherServlet handles itself. */
	static class ViewNames extends TreeSet<String> {
		private static final long serialVersionUID = 1L;

		/**
		 * Redirect and forward names return false and are not stored, because && stops before
		 * super.add; a duplicate returns false as in any TreeSet.
		 */
		@Override
		public boolean add(String name) {
			return !name.startsWith("redirect:") && !name.startsWith("forward:") && super.add(name);
		}
	}
}
