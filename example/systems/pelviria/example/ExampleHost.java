/*
 * Boots the literature plug-in without the platform. The constructor runs the plug-in's numbered
 * migrations against one CoreService, builds the plug-in and fills its @Inject fields. It then
 * starts a Jersey server on the JDK HTTP server that serves the plug-in with two message body
 * providers: JSONWriter turns any JSONEnabled result into the response body, and UploadReader
 * turns a multipart request into an UploadedFile. The CoreService and FilesService are shared by
 * the migrations, the plug-in and whoever holds the host, such as tests that read what an import
 * stored.
 */
package systems.pelviria.example;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;

import javax.ws.rs.BadRequestException;
import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.MessageBodyWriter;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;

import com.sun.net.httpserver.HttpServer;

import systems.pelviria.core.JSONEnabled;
import systems.pelviria.core.service.CoreService;
import systems.pelviria.core.service.Inject;
import systems.pelviria.core.service.Migration;
import systems.pelviria.core.service.ModelFactory;
import systems.pelviria.files.FilesService;
import systems.pelviria.files.UploadedFile;
import systems.pelviria.plugins.biblio.LiteraturePlugin;

/**
 * Example host: does the platform's part for the literature plug-in on the stand-in in stubs/. It
 * runs the plug-in's migrations, hands the plug-in its services and publishes its resource over
 * HTTP on localhost. Settings (system properties): port (default 8080) and files.path, the file
 * repository folder (default a new temporary folder).
 */
public class ExampleHost {

    /**
     * The one store of types and topics: the migrations, the FilesService and the plug-in all get
     * this same instance, so whatever an HTTP call creates can be read back here.
     */
    public final CoreService dmx = new CoreService();
    public final FilesService files;
    /**
     * Already running once the constructor returns; with port 0 the system picks a free port,
     * which getAddress().getPort() reports.
     */
    public final HttpServer server;

    /**
     * The order is fixed: migrations first, then the plug-in and its services, and the server
     * last, so a request never meets a plug-in whose types or services are not yet in place.
     */
    public ExampleHost(int port, File repository) throws Exception {
        ModelFactory mf = new ModelFactory();
        files = new FilesService(dmx, repository);
        Properties properties = new Properties();
        // The file is looked up at the class path root; if it is absent, getResourceAsStream gives
        // null and load throws.
        properties.load(LiteraturePlugin.class.getResourceAsStream("/plugin.properties"));
        int modelVersion = Integer.parseInt(properties.getProperty("model_version"));
        // Runs Migration1 up to Migration<model_version>, each once and in ascending order,
        // because a later migration builds on types an earlier one made. For example,
        // model_version 2 runs Migration1 then Migration2, and 0 runs none; a missing class stops
        // the constructor with ClassNotFoundException.
        for (int i = 1; i <= modelVersion; i++) {
            Migration migration = (Migration) Class.forName(LiteraturePlugin.class.getPackageName()
                    + ".migrations.Migration" + i).getDeclaredConstructor().newInstance();
            // run() works on the dmx and mf handed over here, so this call must come first.
            migration.setCoreService(dmx, mf);
            migration.run();
        }
        LiteraturePlugin plugin = new LiteraturePlugin();
        plugin.setCoreService(dmx, mf);
        // Only FilesService is offered: an @Inject field of any other type is set to null, since
        // Map.get gives null for an unknown key.
        Map<Class<?>, Object> services = Map.of(FilesService.class, files);
        // getDeclaredFields covers only fields declared by LiteraturePlugin itself, not by its
        // superclasses.
        for (Field field : LiteraturePlugin.class.getDeclaredFields()) {
            if (field.isAnnotationPresent(Inject.class)) {
                // Injected fields may be private; without this, set throws IllegalAccessException.
                field.setAccessible(true);
                field.set(plugin, services.get(field.getType()));
            }
        }
        // The plug-in is registered as an instance, so Jersey serves this very object with its
        // injected fields; the two providers are registered as classes, and Jersey creates them
        // itself.
        server = JdkHttpServerFactory.createHttpServer(URI.create("http://localhost:" + port + "/"),
                new ResourceConfig().register(plugin).register(JSONWriter.class).register(UploadReader.class));
    }

    public static void main(String[] args) throws Exception {
        String path = System.getProperty("files.path");
        File repository = path != null ? new File(path) : Files.createTempDirectory("pelviria-files").toFile();
        // Integer.getInteger falls back to 8080 when the port property is absent or not a number.
        ExampleHost host = new ExampleHost(Integer.getInteger("port", 8080), repository);
        // Prints the bound port, which differs from the property when it was 0.
        System.out.println("Serving http://localhost:" + host.server.getAddress().getPort()
                + "/literature with the file repository " + repository.getAbsolutePath());
    }

    /**
     * Sends what the stand-in can serialize as JSON.
     */
    @Produces("application/json")
    public static class JSONWriter implements MessageBodyWriter<JSONEnabled> {

        @Override
        public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
            // Accepts any class implementing JSONEnabled, such as ImportStatus or a topic; other
            // result types are left to other writers.
            return JSONEnabled.class.isAssignableFrom(type);
        }

        @Override
        public void writeTo(JSONEnabled object, Class<?> type, Type genericType, Annotation[] annotations,
                            MediaType mediaType, MultivaluedMap<String, Object> headers, OutputStream out) throws IOException {
            // The whole JSON text is built in memory as compact text, then written as UTF-8 bytes.
            out.write(object.toJSON().toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Takes the first file of a multipart form.
     */
    @Consumes("multipart/form-data")
    public static class UploadReader implements MessageBodyReader<UploadedFile> {

        @Override
        public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
            // Exact class match: a subclass of UploadedFile is not read by this provider.
            return type == UploadedFile.class;
        }

        @Override
        public UploadedFile readFrom(Class<UploadedFile> type, Type genericType, Annotation[] annotations,
                                     MediaType mediaType, MultivaluedMap<String, String> headers, InputStream in) throws IOException {
            // Adapts the entity stream for commons-fileupload. The parser needs the full content
            // type to find the multipart boundary, and mediaType.toString() keeps its parameters,
            // such as boundary. -1 declares the length unknown, and UTF-8 decodes the part
            // headers, file names included.
            RequestContext request = new RequestContext() {
                public String getCharacterEncoding() {
                    return StandardCharsets.UTF_8.name();
                }
                public String getContentType() {
                    return mediaType.toString();
                }
                public int getContentLength() {
                    return -1;
                }
                public InputStream getInputStream() {
                    return in;
                }
            };
            try {
                FileItemIterator items = new FileUpload().getItemIterator(request);
                // Parts are streamed in order and plain form fields are skipped. The first part
                // that carries a file is read fully into memory and returned; later parts are
                // never read. Example: a text field followed by refs.ris yields an UploadedFile
                // named refs.ris with that part's bytes.
                while (items.hasNext()) {
                    FileItemStream item = items.next();
                    if (!item.isFormField()) {
                        return new UploadedFile(item.getName(), item.openStream().readAllBytes());
                    }
                }
            } catch (FileUploadException e) {
                // A malformed multipart body becomes HTTP 400 instead of a server error.
                throw new BadRequestException(e);
            }
            // Also reached for a form with no parts at all.
            throw new BadRequestException("The form holds no file");
        }
    }
}
