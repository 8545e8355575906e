/*
 * Builds a PMarcDC from a MARC record given as XML by walking every /MARC/FLD element and mapping
 * selected field numbers to Dublin Core style properties. The /MARC/MARCTYPE value chooses the
 * mapping: exactly "CNMARC" uses one set of field numbers, and any other value uses a second set.
 * Each subfield is read through getNoteText, which gives an empty string for a missing node.
 * concatStr joins the non-blank parts and appends them to the value already stored, so repeated
 * fields accumulate in document order.
 */
package com.selledor.utils;

import com.bravetor.opac.domain.PMarcDC;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class MarcAndDCTranslateUtil {

	/**
	 * 提取marc记录内容装入DC数据类中
	 * @param marcXml marc记录xml
	 * @return DC数据，marcXml为空时返回null
	 * @throws DocumentException xml解析失败
	 */
	public PMarcDC marcXml2Dcdata(String marcXml) throws DocumentException {
		// Null, empty or whitespace-only input returns null before any parser is created.
		if (StringUtils.isBlank(marcXml)) return null;
		// 禁止加载外部实体和外部DTD
		SAXReader reader = new SAXReader();
		// The features must be set before read is called; a SAXException from setFeature is
		// rethrown as DocumentException, so callers handle one exception type.
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			throw new DocumentException(e.getMessage(), e);
		}
		Document doc = reader.read(new StringReader(marcXml));
		// A record without MARCTYPE makes selectSingleNode return null, and getStringValue then
		// throws NullPointerException; a type differing only in case from "CNMARC" takes the
		// second mapping.
		Node marcTypeNode = doc.selectSingleNode("/MARC/MARCTYPE");
		String marcType = marcTypeNode.getStringValue();
		PMarcDC dcData =new PMarcDC();
		if ("CNMARC".equals(marcType)) {
			List<Node> noteList = doc.selectNodes("/MARC/FLD");//返回所有字段
			for (Node node : noteList) {
				// Every FLD must contain FLDNAME, or getText throws NullPointerException; field
				// numbers not listed below are skipped.
				Node fldnameNode =node.selectSingleNode("FLDNAME");
				if ("200".equals(fldnameNode.getText())) {
					Node subaNode = node.selectSingleNode("suba");
					// Repeated 200 fields accumulate, e.g. titles "A" then "B" give "A,B".
					String title = concatStr(dcData.getTitle(),getNoteText(subaNode),",");
					dcData.setTitle(title);
					Node subfNode = node.selectSingleNode("subf");
					Node subgNode = node.selectSingleNode("subg");
					// subf and subg are joined first and appended as one unit; when both are
					// empty, concatStr leaves the stored contributor unchanged.
					String contributor =  concatStr(getNoteText(subfNode),getNoteText(subgNode),",");
					dcData.setContributor(concatStr(dcData.getContributor(),contributor,","));
				} else if ("010".equals(fldnameNode.getText())) {
					Node subaNode = node.selectSingleNode("suba");
					Node subcNode = node.selectSingleNode("subc");
					// suba and subc are glued with no separator before being appended, e.g.
					// "7-111" and "20.00" give "7-11120.00".
					String isbn = concatStr(dcData.getIdentifier(),getNoteText(subaNode)+getNoteText(subcNode),",");
					dcData.setIdentifier(isbn);
				} else if ("606".equals(fldnameNode.getText())) {
					Node subaNode = node.selectSingleNode("suba");
					Node subxNode = node.selectSingleNode("subx");
					Node subyNode = node.selectSingleNode("suby");
					Node subzNode = node.selectSingleNode("subz");
					String headSubject = concatStr(getNoteText(subaNode),getNoteText(subxNode),",");
					String footSubject = concatStr(getNoteText(subyNode),getNoteText(subzNode),",");
					// Blank subfields drop out of the pairwise joins, e.g. suba "X", subx "", suby
					// "Y", subz "" give "X,Y".
					String subject = concatStr(headSubject,footSubject,",");
					dcData.setSubject(concatStr(dcData.getSubject(),subject,","));
				} else if ("330".equals(fldnameNode.getText())) {
					Node subaNode = node.selectSingleNode("suba");
					String descript =  concatStr(dcData.getDescription(),getNoteText(subaNode),",");
					// The limit applies to the accumulated text: over 2000 characters it is cut to
					// 1996 plus "...", 1999 in all. It runs after each 330 field, so later fields
					// append to text that was already cut.
					if (descript.length()>2000) {
						descript=descript.substring(0, 1996)+"...";
					}
					dcData.setDescription(descript);
				} else if ("210".equals(fldnameNode.getText())) {
					Node subaNode = node.selectSingleNode("suba");
					String coverage =  concatStr(dcData.getCoverage(),getNoteText(subaNode),",");
					dcData.setCoverage(coverage);
					Node subcNode = node.selectSingleNode("subc");
					String publisher =  concatStr(dcData.getPublisher(),getNoteText(subcNode),",");
					dcData.setPublisher(publisher);
					Node subdNode = node.selectSingleNode("subd");
					// The date is overwritten, not accumulated, so the last 210 field wins, and a
					// missing subd stores "".
					dcData.setDateStr(getNoteText(subdNode));
				} else if ("101".equals(fldnameNode.getText())) {
					Node subaNode = node.selectSingleNode("suba");
					String language =  concatStr(dcData.getLanguage(),getNoteText(subaNode),",");
					dcData.setLanguage(language);
				} else if ("700".equals(fldnameNode.getText())) {
					Node subaNode = node.selectSingleNode("suba");
					Node subdNode = node.selectSingleNode("subd");
					Node subqNode = node.selectSingleNode("subq");
					Node sub4Node = node.selectSingleNode("sub4");
					String headStr = concatStr(getNoteText(subaNode),getNoteText(subdNode),",");
					String footStr = concatStr(getNoteText(subqNode),getNoteText(sub4Node),",");
					String strs = concatStr(headStr,footStr,",");
					dcData.setCreator(concatStr(dcData.getCreator(),strs,","));
				} else if ("215".equals(fldnameNode.getText())) {
					Node subaNode = node.selectSingleNode("suba");
					Node subcNode = node.selectSingleNode("subc");
					Node subdNode = node.selectSingleNode("subd");
					Node subeNode = node.selectSingleNode("sube");
					String headStr = concatStr(getNoteText(subaNode),getNoteText(subcNode),",");
					String footStr = concatStr(getNoteText(subdNode),getNoteText(subeNode),",");
					String strs = concatStr(headStr,footStr,",");
					dcData.setFormat(concatStr(dcData.getFormat(),strs,","));
				} else if ("686".equals(fldnameNode.getText())) {
					Node subaNode = node.selectSingleNode("suba");
					// Fields 686, 690 and 692 all append to the same type value in document order.
					String type = concatStr(dcData.getType(),getNoteText(subaNode),",");
					dcData.setType(type);
				}  else if ("690".equals(fldnameNode.getText())) {
					Node subaNode = node.selectSingleNode("suba");
					String type = concatStr(dcData.getType(),getNoteText(subaNode),",");
					dcData.setType(type);
				}  else if ("692".equals(fldnameNode.getText())) {
					Node subaNode = node.selectSingleNode("suba");
					String type = concatStr(dcData.getType(),getNoteText(subaNode),",");
					dcData.setType(type);
				} else if ("993".equals(fldnameNode.getText())) {
					Node subdNode = node.selectSingleNode("subd");
					String source = concatStr(dcData.getSource(),getNoteText(subdNode),",");
					dcData.setSource(source);
				} else if ("856".equals(fldnameNode.getText())) {
					Node subzNode = node.selectSingleNode("subz");
					Node subuNode = node.selectSingleNode("subu");
					// The label and address are joined with ":", e.g. "label:address"; if subz is
					// blank, only the address is kept.
					String relateMsg = concatStr(getNoteText(subzNode),getNoteText(subuNode),":");
					dcData.setRelation(concatStr(dcData.getRelation(),relateMsg,","));
				}
			}
		} else {
			List<Node> noteList = doc.selectNodes("/MARC/FLD");//返回所有字段
			for (Node node : noteList) {
				Node fldnameNode =node.selectSingleNode("FLDNAME");
				if ("020".equals(fldnameNode.getText())) {
					Node subaNode = node.selectSingleNode("suba");
					// Unlike field 010 above, only suba feeds the identifier here.
					String isbn = concatStr(dcData.getIdentifier(),getNoteText(subaNode),",");
					dcData.setIdentifier(isbn);
				} else if ("041".equals(fldnameNode.getText())) {
					Node subaNode = node.selectSingleNode("suba");
					String language =  concatStr(dcData.getLanguage(),getNoteText(subaNode),",");
					dcData.setLanguage(language);
				} else if ("245".equals(fldnameNode.getText())) {
					Node subaNode = node.selectSingleNode("suba");
					String title = concatStr(dcData.getTitle(),getNoteText(subaNode),",");
					dcData.setTitle(title);
				} else if ("260".equals(fldnameNode.getText())) {
					Node subaNode = node.selectSingleNode("suba");
					String coverage =  concatStr(dcData.getCoverage(),getNoteText(subaNode),",");
					dcData.setCoverage(coverage);
					Node subbNode = node.selectSingleNode("subb");
					String publisher =  concatStr(dcData.getPublisher(),getNoteText(subbNode),",");
					dcData.setPublisher(publisher);
					Node subcNode = node.selectSingleNode("subc");
					Node subdNode = node.selectSingleNode("subd");
					String dateStr =  concatStr(getNoteText(subcNode),getNoteText(subdNode),",");
					// In this branch the date accumulates across repeated 260 fields instead of
					// being overwritten.
					dcData.setDateStr(concatStr(dcData.getDateStr(),dateStr,","));
				} else if ("300".equals(fldnameNode.getText())) {
					Node subaNode = node.selectSingleNode("suba");
					Node subbNode = node.selectSingleNode("subb");
					Node subcNode = node.selectSingleNode("subc");
					Node subeNode = node.selectSingleNode("sube");
					String headStr = concatStr(getNoteText(subaNode),getNoteText(subbNode),",");
					String footStr = concatStr(getNoteText(subcNode),getNoteText(subeNode),",");
					String strs = concatStr(headStr,footStr,",");
					dcData.setFormat(concatStr(dcData.getFormat(),strs,","));
				} else if ("650".equals(fldnameNode.getText())) {
					Node subaNode = node.selectSingleNode("suba");
					Node subxNode = node.selectSingleNode("subx");
					Node subyNode = node.selectSingleNode("suby");
					Node subzNode = node.selectSingleNode("subz");
					String headSubject = concatStr(getNoteText(subaNode),getNoteText(subxNode),",");
					String footSubject = concatStr(getNoteText(subyNode),getNoteText(subzNode),",");
					String subject = concatStr(headSubject,footSubject,",");
					dcData.setSubject(concatStr(dcData.getSubject(),subject,","));
				} else if ("100".equals(fldnameNode.getText())) {
					Node subaNode = node.selectSingleNode("suba");
					Node sub9Node = node.selectSingleNode("sub9");
					Node sub4Node = node.selectSingleNode("sub4");
					String headStr = concatStr(getNoteText(subaNode),getNoteText(sub9Node),",");
					// suba and sub9 are joined first, then sub4 is appended, so blank parts leave
					// no empty separators.
					String strs = concatStr(headStr,getNoteText(sub4Node),",");
					dcData.setCreator(concatStr(dcData.getCreator(),strs,","));
				} else if ("520".equals(fldnameNode.getText())) {
					Node subaNode = node.selectSingleNode("suba");
					String descript =  concatStr(dcData.getDescription(),getNoteText(subaNode),",");
					// This uses the same 2000-character rule as field 330, applied to the
					// accumulated text after each 520 field.
					if (descript.length()>2000) {
						descript=descript.substring(0, 1996)+"...";
					}
					dcData.setDescription(descript);
				} else if ("093".equals(fldnameNode.getText())) {
					// Field 093 feeds two properties: suba goes to type and subd goes to source.
					Node subaNode = node.selectSingleNode("suba");
					String type = concatStr(dcData.getType(),getNoteText(subaNode),",");
					dcData.setType(type);
					Node subdNode = node.selectSingleNode("subd");
					String source = concatStr(dcData.getSource(),getNoteText(subdNode),",");
					dcData.setSource(source);
				} else if ("090".equals(fldnameNode.getText())) {
					Node subaNode = node.selectSingleNode("suba");
					String type = concatStr(dcData.getType(),getNoteText(subaNode),",");
					dcData.setType(type);
				} else if ("856".equals(fldnameNode.getText())) {
					Node subzNode = node.selectSingleNode("subz");
					Node subuNode = node.selectSingleNode("subu");
					String relateMsg = concatStr(getNoteText(subzNode),getNoteText(subuNode),":");
					dcData.setRelation(concatStr(dcData.getRelation(),relateMsg,","));
				}
			}
		}
		// Properties with no matching field keep whatever value the new PMarcDC started with.
		return dcData;
	}
	/**
	 * Joins two strings: a blank lastStr returns firstStr unchanged, even null; otherwise lastStr
	 * is trimmed, and firstStr is kept as it is unless blank. E.g. (null, " a ", ",") gives "a",
	 * ("x", " a ", ",") gives "x,a", and (null, "", ",") gives null.
	 */
	public String concatStr(String firstStr,String lastStr,String separator){
		if (StringUtils.isBlank(lastStr)) {
			return firstStr;
		} else {
			if (StringUtils.isBlank(firstStr)) {
				return lastStr.trim();
			} else{
				return firstStr+separator+lastStr.trim();
			}
		}
		
	}
	/**
	 * A missing node gives "" instead of null, so concatStr treats absent subfields as blank; text
	 * is trimmed, and null text also becomes "".
	 */
	public String getNoteText(Node node){
		if (node==null) {
			return "";
		} else{
			return StringUtils.trimToEmpty(node.getText());
		}
	}
	/**
	 * Reads a fixed local file as UTF-8; IOException propagates if it cannot be read.
	 */
	public String getXmlTest() throws IOException{
		return FileUtils.readFileToString(new File("d://marcXml.txt"), "utf-8");
	}
	public static void main(String[] args) throws IOException, DocumentException {
	}
}
