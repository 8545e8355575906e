/*
 * Extends Spring's MappingJackson2JsonView with JSONP. prepareResponse and filterAndWrapModel each
 * look up a valid callback name in the request, and the model is wrapped in a JsonpValue that
 * carries that name. writePrefix and writeSuffix emit the call around the JSON only when they
 * receive such a wrapper. A mix-in registered at construction drops the back link from a Solr
 * facet count to its facet field.
 */
package com.bravetor.opac.spring.view;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.solr.client.solrj.response.FacetField;
import org.springframework.http.converter.json.MappingJacksonValue;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.view.json.MappingJackson2JsonView;

/**
 * JSON view of the model (return_fmt=json); with a "callback" or "jsonp" request parameter the
 * JSON is wrapped as a JSONP call, callback(...);, and sent as application/javascript.
 */
public class MappingJackson2JsonpView extends MappingJackson2JsonView {

    /**
     * Checked in this order; the first name whose value has text and passes the pattern wins, so
     * an invalid callback still lets a valid jsonp be used.
     */
    private static final String[] JSONP_PARAMETER_NAMES = {"callback", "jsonp"};

    /**
     * Allows only letters, digits, underscores and dots; hasText rules out the empty match, so
     * callback=cb.done is used and callback=cb(1) falls back to plain JSON.
     */
    private static final Pattern CALLBACK_PARAM_PATTERN = Pattern.compile("[0-9A-Za-z_\\.]*");

    /** the model value together with the JSONP function it is to be wrapped in */
    private static class JsonpValue extends MappingJacksonValue {
        private final String jsonpFunction;

        JsonpValue(MappingJacksonValue value, String jsonpFunction) {
            super(value.getValue());
            // The view and filters are copied over so that wrapping keeps what the superclass
            // already applied.
            setSerializationView(value.getSerializationView());
            setFilters(value.getFilters());
            this.jsonpFunction = jsonpFunction;
        }
    }

    /** a Solr facet count links back to its facet field; written without that link, a search model ends */
    @JsonIgnoreProperties("facetField")
    private abstract static class FacetCountMixIn {
    }

    public MappingJackson2JsonpView() {
        getObjectMapper().addMixIn(FacetField.Count.class, FacetCountMixIn.class);
    }

    private String getJsonpParameterValue(HttpServletRequest request) {
        for (String name : JSONP_PARAMETER_NAMES) {
            String value = request.getParameter(name);
            if (StringUtils.hasText(value) && CALLBACK_PARAM_PATTERN.matcher(value).matches()) {
                return value;
            }
        }
        return null;
    }

    @Override
    protected void prepareResponse(HttpServletRequest request, HttpServletResponse response) {
        super.prepareResponse(request, response);
        if (getJsonpParameterValue(request) != null) {
            response.setContentType("application/javascript;charset=UTF-8");
        }
    }

    @Override
    protected Object filterAndWrapModel(Map<String, Object> model, HttpServletRequest request) {
        Object value = super.filterAndWrapModel(model, request);
        String jsonpFunction = getJsonpParameterValue(request);
        if (jsonpFunction != null) {
            // A plain model value gets a fresh container, so every JSONP body goes through
            // JsonpValue.
            MappingJacksonValue container = value instanceof MappingJacksonValue ? (MappingJacksonValue) value
                    : new MappingJacksonValue(value);
            value = new JsonpValue(container, jsonpFunction);
        }
        return value;
    }

    @Override
    protected void writePrefix(JsonGenerator generator, Object object) throws IOException {
        super.writePrefix(generator, object);
        String jsonpFunction = object instanceof JsonpValue ? ((JsonpValue) object).jsonpFunction : null;
        if (jsonpFunction != null) {
            generator.writeRaw("/**/" + jsonpFunction + "(");
        }
    }

    @Override
    protected void writeSuffix(JsonGenerator generator, Object object) throws IOException {
        String jsonpFunction = object instanceof JsonpValue ? ((JsonpValue) object).jsonpFunction : null;
        if (jsonpFunction != null) {
            // Closes the call before the superclass suffix, mirroring writePrefix so that the
            // wrapping nests correctly.
            generator.writeRaw(");");
        }
        super.writeSuffix(generator, object);
    }
}
