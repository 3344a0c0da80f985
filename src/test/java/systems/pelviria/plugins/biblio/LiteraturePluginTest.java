/*
 * Tests the literature plug-in end to end. Each test gets a new ExampleHost on a free port with
 * its own repository folder, so the migrations run again and no topics carry over from another
 * test. Tests post multipart uploads and import calls to /literature over HTTP through the helpers
 * at the bottom. They then check the JSON answer and read the stored topics and associations
 * directly from host.dmx and host.files. Expected JSON is compared as exact strings, so key order,
 * escaping and list order are all checked.
 */
package systems.pelviria.plugins.biblio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.codehaus.jettison.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import systems.pelviria.core.Topic;
import systems.pelviria.example.ExampleHost;

/**
 * Starts the example host on a free port with a new repository folder, calls the plug-in over
 * HTTP and reads what it made from the core stand-in.
 */
public class LiteraturePluginTest {

    /**
     * A new temporary folder for each test, removed afterwards; it holds the repository and, in
     * the path test, one file just outside it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File repository;
    private ExampleHost host;

    @Before
    public void start() throws Exception {
        repository = folder.newFolder("repository");
        // Port 0 lets the system pick a free port; the helpers read the real port back from
        // host.server.
        host = new ExampleHost(0, repository);
    }

    @After
    public void stop() {
        // Stops at once without a grace period; every call of the test has finished by then, since
        // HttpClient.send blocks until the answer arrives.
        host.server.stop(0);
    }

    // ------------------------------------------------------------------------------------------------ Jobs

    @Test
    public void uploadStoresTheFileAndAnswersItsTopic() throws Exception {
        // The stored bytes must equal the RIS text exactly: the CRLF that upload puts before the
        // closing boundary is multipart framing, not content.
        JSONObject topic = upload("refs.ris", "TY  - JOUR\nER  - \n");
        assertEquals("dmx.files.file", topic.getString("typeUri"));
        assertEquals("TY  - JOUR\nER  - \n", Files.readString(host.files.getFile(topic.getLong("id")).toPath()));
    }

    @Test
    public void importCreatesTheFourDocumentsLinkedToTheRISFile() throws Exception {
        // Field mapping traced: TI becomes each type's own title, PY the year, DO the DOI and UR a
        // web address with a base URL child. AU and ED become persons split at the comma into last
        // and first name, and KW becomes a tag. T2 is the subtitle for BOOK, the book title for
        // CHAP and the conference name for CPAPER; CY is the place for BOOK but the conference
        // location for CPAPER.
        long fileId = upload("refs.ris", String.join("\n",
            "TY  - JOUR", "TI  - Graphs", "PY  - 2021", "DO  - 10.1/g", "UR  - https://example.org/g",
            "AU  - Smith, Anna", "KW  - graphs", "ER  - ",
            "TY  - BOOK", "TI  - Linked Data", "T2  - A primer", "PB  - Open Press", "CY  - Berlin",
            "ED  - Brown, Carol", "ER  - ",
            "TY  - CHAP", "TI  - Triples", "T2  - Linked Data", "AU  - Doe, Jane", "ER  - ",
            "TY  - CPAPER", "TI  - Queries", "T2  - GraphConf", "CY  - Lisbon", "KW  - query", "ER  - ")).getLong("id");
        JSONObject report = importRIS(fileId);
        assertTrue(report.getBoolean("success"));
        // Counts for this file: four references, the keywords graphs and query, the authors Smith
        // and Doe and the editor Brown. status is read with getString, so the array's JSON text is
        // compared.
        assertEquals("[\"references: 4\",\"keywords: 2\",\"authors: 2\",\"editors: 1\"]", report.getString("status"));
        // Jettison escapes / as \/, hence 10.1\/g and the escaped URL; the web address appears as
        // a nested topic model with its own typeUri and children, not as a plain string.
        assertEquals("{\"dmx.biblio.title_article\":\"Graphs\",\"dmx.datetime.year\":\"2021\",\"dmx.biblio.doi\":\"10.1\\/g\","
            + "\"dmx.biblio.webaddress\":{\"id\":-1,\"typeUri\":\"dmx.biblio.webaddress\",\"children\":{\"dmx.base.url\":\"https:\\/\\/example.org\\/g\"}},"
            + "\"dmx.tags.tag\":[{\"dmx.tags.tag_name\":\"graphs\"}],"
            + "\"dmx.contacts.person#dmx.biblio.author\":[{\"dmx.contacts.person_name\":{\"dmx.contacts.first_name\":\"Anna\",\"dmx.contacts.last_name\":\"Smith\"}}]}",
            childrenOf(fileId, "dmx.biblio.journal_article"));
        // The monograph has no AU line, so its JSON has no author key at all, only the editor
        // list.
        assertEquals("{\"dmx.biblio.title_book\":\"Linked Data\",\"dmx.biblio.publisher\":\"Open Press\",\"dmx.biblio.place\":\"Berlin\","
            + "\"dmx.biblio.subtitle\":\"A primer\","
            + "\"dmx.contacts.person#dmx.biblio.editor\":[{\"dmx.contacts.person_name\":{\"dmx.contacts.first_name\":\"Carol\",\"dmx.contacts.last_name\":\"Brown\"}}]}",
            childrenOf(fileId, "dmx.biblio.monograph"));
        assertEquals("{\"dmx.biblio.title_chapter\":\"Triples\",\"dmx.biblio.title_book\":\"Linked Data\","
            + "\"dmx.contacts.person#dmx.biblio.author\":[{\"dmx.contacts.person_name\":{\"dmx.contacts.first_name\":\"Jane\",\"dmx.contacts.last_name\":\"Doe\"}}]}",
            childrenOf(fileId, "dmx.biblio.book_chapter"));
        assertEquals("{\"dmx.biblio.title_conference_paper\":\"Queries\",\"dmx.biblio.conference_location\":\"Lisbon\","
            + "\"dmx.biblio.conference_name\":\"GraphConf\",\"dmx.tags.tag\":[{\"dmx.tags.tag_name\":\"query\"}]}",
            childrenOf(fileId, "dmx.biblio.conference_paper"));
    }

    @Test
    public void startRunsTheMigrationsUpToMigration3() {
        for (String typeUri : new String[] {"dmx.biblio.journal_article", "dmx.biblio.monograph"}) {
            // None of these three compositions is created by Migration1 or Migration2. getCompDef
            // throws IllegalArgumentException when a composition is missing, so a migration that
            // did not run shows up as an error rather than an assertion failure.
            assertEquals("dmx.core.one", host.dmx.getTopicType(typeUri).getCompDef("dmx.biblio.database_provider").getChildCardinalityUri());
        }
        assertEquals("dmx.core.one", host.dmx.getTopicType("dmx.biblio.journal_article").getCompDef("dmx.biblio.abstract").getChildCardinalityUri());
        assertEquals("dmx.core.one", host.dmx.getTopicType("dmx.biblio.monograph").getCompDef("dmx.biblio.subtitle").getChildCardinalityUri());
    }

    // ------------------------------------------------------------------------------------------------ Rules

    @Test
    public void aFileOfOneLineIsRefused() throws Exception {
        // A single line without a newline is refused as a whole, yet the answer is still HTTP 200,
        // which post asserts, with success false; the message is matched word for word.
        JSONObject report = importRIS(upload("one.ris", "TY  - JOUR").getLong("id"));
        assertFalse(report.getBoolean("success"));
        assertEquals("please upload a valid RIS, see README", report.getString("message"));
    }

    @Test
    public void invalidReferencesAreSkippedAndNotCounted() throws Exception {
        // Six records, one kept: records lacking TY, typed THES, with an empty title, with markup
        // in the title, or without a closing ER are dropped, and dropped records are not counted.
        JSONObject report = importRIS(upload("refs.ris", String.join("\n",
            "TY  - JOUR", "TI  - Kept", "ER  - ",
            "TI  - No type", "ER  - ",
            "TY  - THES", "TI  - Unknown type", "ER  - ",
            "TY  - BOOK", "TI  - ", "ER  - ",
            "TY  - CHAP", "TI  - <b>Markup</b>", "ER  - ",
            "TY  - CPAPER", "TI  - After the last ER")).getLong("id"));
        assertEquals("references: 1", report.getJSONArray("status").getString(0));
        assertEquals(List.of("Kept"), titles("dmx.biblio.journal_article"));
        // A dropped record leaves no topic of its type behind.
        for (String typeUri : new String[] {"dmx.biblio.monograph", "dmx.biblio.book_chapter", "dmx.biblio.conference_paper"}) {
            assertEquals(List.of(), titles(typeUri));
        }
    }

    @Test
    public void fieldRules() throws Exception {
        // Field rules traced: T4 joins the title after " - ", and the two N1 lines become one
        // note. KW is split at commas, lower-cased and deduplicated, so "Graphs, Data" plus "data"
        // give graphs and data. A name with a comma reads Last, First, one with a space reads
        // First Last, and a single word is a last name only.
        long fileId = upload("refs.ris", String.join("\n",
            "TY  - JOUR", "TI  - Graphs", "T4  - A survey", "N1  - first", "N1  - second",
            "KW  - Graphs, Data", "KW  - data",
            "AU  - Smith, Anna", "AU  - Bob Jones", "AU  - Plato",
            "ED  - Brown, Carol", "ED  - Dan Gray", "ED  - Homer", "ER  - ")).getLong("id");
        importRIS(fileId);
        // getSimpleValue is the first child's value, so the joined title must be the article's
        // first child.
        Topic article = host.dmx.getTopicsByType("dmx.biblio.journal_article").get(0);
        assertEquals("Graphs - A survey", article.getSimpleValue());
        List<Topic> notes = host.dmx.getTopicsByType("dmx.notes.note");
        assertEquals(1, notes.size());
        // Each N1 line becomes one paragraph, in file order.
        assertEquals("<p>first</p><p>second</p>", notes.get(0).children.values.get("dmx.notes.text"));
        // Article as parent and note as child, the reverse of childrenOf, where the document is
        // the child of its RIS file.
        assertNotNull(host.dmx.getAssocBetweenTopicAndTopic("dmx.core.association", article.getId(), notes.get(0).getId(), "dmx.core.parent", "dmx.core.child"));
        JSONObject children = article.children.toJSON();
        assertEquals("[{\"dmx.tags.tag_name\":\"graphs\"},{\"dmx.tags.tag_name\":\"data\"}]", children.getString("dmx.tags.tag"));
        // Three persons; the third has no first_name key at all, which is how a one-word name is
        // stored.
        String persons = "[{\"dmx.contacts.person_name\":{\"dmx.contacts.first_name\":\"%s\",\"dmx.contacts.last_name\":\"%s\"}},"
            + "{\"dmx.contacts.person_name\":{\"dmx.contacts.first_name\":\"%s\",\"dmx.contacts.last_name\":\"%s\"}},"
            + "{\"dmx.contacts.person_name\":{\"dmx.contacts.last_name\":\"%s\"}}]";
        assertEquals(String.format(persons, "Anna", "Smith", "Bob", "Jones", "Plato"), children.getString("dmx.contacts.person#dmx.biblio.author"));
        assertEquals(String.format(persons, "Carol", "Brown", "Dan", "Gray", "Homer"), children.getString("dmx.contacts.person#dmx.biblio.editor"));
    }

    @Test
    public void aFilePathLinksOnlyAFileInTheRepository() throws Exception {
        new File(repository, "papers").mkdir();
        Files.writeString(new File(repository, "papers/a.pdf").toPath(), "pdf");
        // x lies in the temporary folder one level above the repository, so ../x resolved from the
        // repository points at it.
        Files.writeString(folder.newFile("x").toPath(), "outside");
        // Three articles whose UR is a repository-relative path: only the existing file inside the
        // repository is linked, while the path leading out and the missing file are ignored
        // without dropping their references.
        JSONObject report = importRIS(upload("refs.ris", String.join("\n",
            "TY  - JOUR", "TI  - Linked", "UR  - papers/a.pdf", "ER  - ",
            "TY  - JOUR", "TI  - Outside", "UR  - ../x", "ER  - ",
            "TY  - JOUR", "TI  - Missing", "UR  - papers/missing.pdf", "ER  - ")).getLong("id"));
        assertEquals("references: 3", report.getJSONArray("status").getString(0));
        assertEquals(List.of("Linked", "Outside", "Missing"), titles("dmx.biblio.journal_article"));
        // File topics are looked up by their path in the repository, with a leading slash.
        Topic pdf = host.files.getFileTopic("/papers/a.pdf");
        Topic linked = host.dmx.getTopicsByType("dmx.biblio.journal_article").get(0);
        // The PDF is the child and the article the parent, the same roles as for a note.
        assertNotNull(host.dmx.getAssocBetweenTopicAndTopic("dmx.core.association", linked.getId(), pdf.getId(), "dmx.core.parent", "dmx.core.child"));
        // Only the RIS file and a.pdf have file topics.
        assertEquals(2, host.dmx.getTopicsByType("dmx.files.file").size());
    }

    @Test
    public void aNameEndingInACommaKeepsItsReference() throws Exception {
        // A name ending in a comma must neither drop nor shift records: the references before and
        // after it are still imported, in order.
        long fileId = upload("refs.ris", String.join("\n",
            "TY  - JOUR", "TI  - Before", "ER  - ",
            "TY  - JOUR", "TI  - Comma", "AU  - Smith,", "ED  - Brown,", "ER  - ",
            "TY  - JOUR", "TI  - After", "ER  - ")).getLong("id");
        JSONObject report = importRIS(fileId);
        assertEquals("references: 3", report.getJSONArray("status").getString(0));
        assertEquals(List.of("Before", "Comma", "After"), titles("dmx.biblio.journal_article"));
        // Index 1 is the middle record; the titles assertion above confirms that getTopicsByType
        // returns the articles in file order.
        JSONObject children = host.dmx.getTopicsByType("dmx.biblio.journal_article").get(1).children.toJSON();
        // Unlike a one-word name such as Plato in fieldRules, a name ending in a comma keeps the
        // first_name key, empty.
        String person = "[{\"dmx.contacts.person_name\":{\"dmx.contacts.first_name\":\"\",\"dmx.contacts.last_name\":\"%s\"}}]";
        assertEquals(String.format(person, "Smith"), children.getString("dmx.contacts.person#dmx.biblio.author"));
        assertEquals(String.format(person, "Brown"), children.getString("dmx.contacts.person#dmx.biblio.editor"));
    }

    // ------------------------------------------------------------------------------------------------ Helpers

    private JSONObject upload(String name, String ris) throws Exception {
        // The multipart body is built by hand with CRLF line ends; the filename makes the part a
        // file item for UploadReader rather than a form field.
        String boundary = "pelviria-test-boundary";
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n" + ris + "\r\n--" + boundary + "--\r\n";
        // The boundary parameter is what UploadReader passes on to the multipart parser; without
        // it the body cannot be split.
        return post("/upload/ris", HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8),
            "multipart/form-data; boundary=" + boundary);
    }

    private JSONObject importRIS(long fileId) throws Exception {
        // The file id travels in the path, and the body is empty.
        return post("/import/" + fileId, HttpRequest.BodyPublishers.noBody(), "text/plain");
    }

    private JSONObject post(String path, HttpRequest.BodyPublisher body, String contentType) throws Exception {
        // The port comes from the running server because the host was started on port 0.
        URI uri = URI.create("http://localhost:" + host.server.getAddress().getPort() + "/literature" + path);
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(uri)
            .header("Content-Type", contentType).POST(body).build(), HttpResponse.BodyHandlers.ofString());
        // The response body serves as the failure message, so a server error shows its text; every
        // helper call also asserts HTTP 200, refused imports included.
        assertEquals(response.body(), 200, response.statusCode());
        return new JSONObject(response.body());
    }

    private List<String> titles(String typeUri) {
        // Titles in store order, each being the topic's first child value.
        return host.dmx.getTopicsByType(typeUri).stream().map(Topic::getSimpleValue).collect(Collectors.toList());
    }

    /**
     * The children of the one document of that type, after checking it is linked to the RIS file.
     */
    private String childrenOf(long fileId, String typeUri) {
        List<Topic> documents = host.dmx.getTopicsByType(typeUri);
        // Exactly one document of that type may exist.
        assertEquals(1, documents.size());
        // The document plays the child role and the RIS file the parent role.
        assertNotNull(host.dmx.getAssocBetweenTopicAndTopic("dmx.core.association", documents.get(0).getId(), fileId, "dmx.core.child", "dmx.core.parent"));
        return documents.get(0).children.toJSON().toString();
    }
}
