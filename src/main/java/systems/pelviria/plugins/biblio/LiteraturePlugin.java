/*
 * Exposes a REST resource that stores an uploaded RIS bibliography file and then imports it into
 * the knowledge graph. importRIS reads the stored file line by line, splits each line into a tag
 * and a value, and feeds every pair to four accumulators (journal article, book, conference paper,
 * book chapter) at once. At each "ER" line, createEntry picks one accumulator by the last seen
 * "TY" value and creates that publication topic in its own transaction. It then links tags,
 * authors, editors, a note, an optional file topic and the source file topic. The accumulators and
 * the author, editor and keyword lists are cleared after each entry, and tag counters are returned
 * as an ImportStatus.
 */
package systems.pelviria.plugins.biblio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

import systems.pelviria.core.Assoc;
import systems.pelviria.core.CompDef;
import systems.pelviria.core.Topic;
import systems.pelviria.core.TopicType;
import systems.pelviria.core.model.ChildTopicsModel;
import systems.pelviria.core.osgi.PluginActivator;
import systems.pelviria.core.service.Inject;
import systems.pelviria.core.service.Transactional;
import systems.pelviria.core.storage.spi.DMXTransaction;
import systems.pelviria.files.FilesService;
import systems.pelviria.files.StoredFile;
import systems.pelviria.files.UploadedFile;

/**
 * Mounted under the "literature" path with JSON responses; uploadRIS must run first so that
 * importRIS gets a file topic id to read.
 */
@Path("literature")
@Produces("application/json")
public class LiteraturePlugin extends PluginActivator {

    // ---------------------------------------------------------------------------------------------- Instance Variables

    private static Logger log = Logger.getLogger(LiteraturePlugin.class.getName());

    private final static String HTTP = "http";

    /**
     * Injected files service used both to store the upload and later to resolve the file id, the
     * repository path prefix and file topics.
     */
    @Inject
    private FilesService files;

    // ------------------------------------------------------------------------------------------------- Public Methods

    @POST
    @Path("/upload/ris")
    @Consumes("multipart/form-data")
    @Transactional
    public Topic uploadRIS (UploadedFile file){
        // Stores the upload at the repository root "/" and returns its file topic, whose id is the
        // fileId to pass to importRIS; any failure is rethrown as a RuntimeException naming the
        // operation, which lets the @Transactional wrapper see the error.
        String operation = "Uploading RIS " + file;
        try {
            log.info(operation);
            StoredFile storedFile = files.storeFile(file, "/");
            log.info("RIS File stored SUCCESFULLY");
            return dmx.getTopic(storedFile.getFileTopicId());
        } catch (Exception e) {
            throw new RuntimeException(operation + " FAILED", e);
        }
    }

    @POST
    @Path("/import/{fileId}")
    public ImportStatus importRIS(@PathParam("fileId") long fileId) {
        try {
            log.info("Requested RIS Import for file topic (" + fileId + ")");
            // Lines arrive already trimmed, so an indented "TY  - JOUR" still yields the key "TY".
            List<String> lines = readTextFile(fileId);
            
            // Files with fewer than two lines are rejected with a false status and a null detail
            // list instead of being parsed.
            if (lines.size() < 2) {
                return new ImportStatus(false, "please upload a valid RIS, see README", null);
            }

            // These counters tally tag lines seen, not entries created: keywords, authors and
            // editors of references that are later skipped are still counted, and only
            // referenceCount depends on createEntry succeeding.
            int referenceCount = 0;
            int keywordCount = 0;
            int authorsCount = 0;
            int editorsCount = 0;
            Iterator<String> rows=lines.iterator();
            // One accumulator per supported type is filled in parallel because the type ("TY") is
            // only known for sure at "ER"; createEntry then uses just the matching one.
            JournalArticle article = new JournalArticle();
            Book book = new Book();
            CPaper cpaper = new CPaper();
            BookChapter chapter = new BookChapter();
            // Author, editor and keyword lists are shared by all four types and cleared at every
            // "ER".
            List<String> generalAuthors = new ArrayList();
            List<String> editors = new ArrayList();
            List<String> keywords = new ArrayList();
            // Stays empty for a reference with no "TY" line, which makes createEntry skip it.
            String refType = "";
            while (rows.hasNext()){
                //Load the RIS data
                String row=rows.next();
                String [] keyValue = row.split("-",2);
                String key = keyValue[0].trim();
                String value = "";

                // Lines after the last "ER" never reach createEntry, so a trailing reference
                // without an end tag is not created.
                if (key.equals("ER")) {
                    //"ER" indicates the end of the reference
                    boolean created = createEntry(refType, book, article, cpaper, chapter, keywords, generalAuthors, editors, fileId);
                    // createEntry returns true only after a topic was created and its transaction
                    // marked successful.
                    if (created) {
                        // increment the created references counter
                        referenceCount++;
                    }
                    //reset the generalAuthors, editors and keywords List objects
                    generalAuthors.clear();
                    editors.clear();
                    keywords.clear();
                    //reset the reference objects
                    article = new JournalArticle();
                    // Fresh accumulators are needed because the builders only overwrite or append
                    // fields; reusing the old ones would carry titles, URLs or notes into the next
                    // reference.
                    book = new Book();
                    cpaper = new CPaper();
                    chapter = new BookChapter();
                    // Reset so the next reference's type must come from its own "TY" line.
                    refType = "";
                } else if (keyValue.length > 1) {
                    //Otherwise, attempt to fill the values in the article object as reported by key value pairs listed in RIS file
                    value = keyValue[1].trim();
                    // Every pair goes to all four builders; each one ignores keys it does not map,
                    // and the same key can land in different fields, e.g. "T2" is a journal title,
                    // a book subtitle, a book title for chapters and a conference name for papers.
                    buildJournalArticle(article, key, value);
                    buildBook(book, key, value);
                    buildConferencePaper(cpaper, key, value);
                    buildBookChapter(chapter, key, value);
                    // AU, A1, A2 and A3 all go into the single author list; ED lines alone fill
                    // the editor list.
                    switch(key){
                        case "TY":
                            refType = value;
                            break;
                        case "AU":
                            generalAuthors.add(value);
                            authorsCount++;
                            break;
                        case "A1":
                            generalAuthors.add(value);
                            authorsCount++;
                            break;
                        case "A2":
                            generalAuthors.add(value);
                            authorsCount++;
                            break;
                        case "A3":
                            generalAuthors.add(value);
                            authorsCount++;
                            break;
                        case "KW":
                            keywords.add(value);
                            keywordCount++;
                            break;
                        case "ED":
                            editors.add(value);
                            editorsCount++;
                            break;
                    }
                }
            }
            // Example: a file with two complete JOUR entries, three KW lines and four AU lines
            // reports "references: 2", "keywords: 3", "authors: 4", "editors: 0".
            List<String> status = new ArrayList<String>();
            status.add("references: " + referenceCount);
            status.add("keywords: " + keywordCount);
            status.add("authors: " + authorsCount);
            status.add("editors: " + editorsCount);
            ImportStatus report = new ImportStatus(true, "SUCCESS", status);
            log.info("RIS file import complete, reporting " + report.toJSON().toString());
            return report;
        } catch (IOException e) {
            // Only I/O errors from reading the file reach here; errors inside a single reference
            // are caught and logged in createEntry.
            throw new RuntimeException(e);
        }
    }
    // ----------------------------------------------------------------------------------------- Private Helper Methods

    private boolean titleValid(String title) {
        // A title qualifies only when it is non-null, non-empty and does not begin with "<";
        // createEntry skips any reference whose chosen title fails this.
        return (title != null) && (!title.isEmpty()) && !title.startsWith("<");
    }

    private boolean startsWithHTTP(String value) {
        return (value != null) && value.toLowerCase().startsWith(HTTP);
    }

    /**
     * Creates one publication for a finished reference and reports whether a topic was made. All
     * four accumulators are passed, but only the one matching refType is turned into a topic;
     * notes and URL are read from the journal article for every type, which works because all four
     * builders fill notes from "N1" and url from UR, L1, L2 and LK alike.
     */
    private boolean createEntry(String refType, Book book, JournalArticle pub, CPaper cpaper, BookChapter chapter, List<String> keywords, List<String> generalAuthors, List<String> editors, long fileId) {
        boolean created = false;
    	// A transaction per reference means a failure in one entry rolls back its topic and
    	// associations without touching earlier entries.
    	DMXTransaction tx = dmx.beginTx();
        Topic document = null;
        try {
        	// Checked in the order JOUR, BOOK, CPAPER, CHAP; a type such as "GEN" or a title like
        	// "<untitled>" falls through to the warning.
        	if (refType.equals("JOUR") && titleValid(pub.title)) {
                // Create Journal Article as Topic
        		document = createJournalArticle(pub);
            } else if (refType.equals("BOOK") && titleValid(book.title)) {
                // Create Book as Topic
        		document = createBook(book);
            } else if (refType.equals("CPAPER") && titleValid(cpaper.title)) {
                // Create Conference Paper as Topic
        		document = createConferencePaper(cpaper);
            } else if (refType.equals("CHAP") && titleValid(chapter.title)) {
                // Create Book Chapter as Topic
        		document = createBookChapter(chapter);
        	} else {
        		// A skipped reference still commits an empty transaction and leads to a false
        		// return.
        		log.warning("Invalid reference title or type. Skipping import of reference entry (RIS refType=\"" + refType + "\")");
        	}
	        
        	// The publication topic must exist before these steps because each one links to or
        	// updates it by id.
        	if (document != null) {
                // Associate with the keywords
                addKeywords(document, keywords);
                // Associate with Authors
                addAuthors(document, generalAuthors);
                // Associate with Editors
                addEditors(document, editors);
                // associate this Document with the RIS file import in our knowledge graph
                associateWithFileImported(document.getId(), fileId);
                // Associate with notes
                if (pub.notes != null) {
                	// Notes start as "" and only grow, so the null check always passes;
                	// createRelatedNote itself returns early when no "N1" line was seen.
                	createRelatedNote(document, pub.notes);
                }
	        
                // Associate with URL
                if (pub.url != null && !startsWithHTTP(pub.url)) { //it seems to be a filesystem reference
                    // URLs without an http prefix are treated as paths relative to the file
                    // repository, e.g. "pdfs/paper.pdf".
                    try {
                        //attempt to lookup the file, associating it with this journal article
                        createRelatedFileTopic(document, pub.url);
                    } catch (Exception fex) {
                        // A file lookup error is logged with its cause's message when present and
                        // swallowed, so the publication and its other links are still committed.
                        log.severe("File topic could not be created! Caused by \"" + (fex.getCause() != null ? fex.getCause() : fex).getLocalizedMessage() + "\"");
                    }
                    
                }
                
            }
            // Reached both after creation and after a skipped type; the return value tells the two
            // apart.
            tx.success();
            // Assigned only after success, so an exception leaves created false.
            created = document != null;
        } catch (Exception ex) {
            // Any exception from topic creation or linking rolls back the whole entry, including
            // tags, authors and editors already added.
            tx.failure();
        	log.log(Level.SEVERE, "Could not import/update complete reference entry!", ex);
        } finally {
            // Finishing in finally ends the transaction on both paths before the next reference
            // opens its own.
            tx.finish();
        }
        return created;
    }

    private void associateWithFileImported(long objectId, long fileId) {
        // Looks for an existing plain association with the publication as child and the file topic
        // as parent, so repeated calls for the same pair create it at most once.
        Assoc exists = dmx.getAssocBetweenTopicAndTopic("dmx.core.association", objectId, fileId, "dmx.core.child", "dmx.core.parent");
        if (exists == null) {
            // Links the publication as child to the imported RIS file topic as parent, recording
            // which file each publication came from.
            dmx.createAssoc(mf.newAssocModel("dmx.core.association",
                                    mf.newTopicPlayerModel(objectId, "dmx.core.child"),
                                    mf.newTopicPlayerModel(fileId, "dmx.core.parent")));
        }
    }

    private boolean isMany(TopicType topicType, String childTypeUri) {
        // Reports true only when the composition definition for the child type has cardinality
        // "dmx.core.many"; any other cardinality returns false.
        CompDef model = topicType.getCompDef(childTypeUri);
        if (model.getChildCardinalityUri().equals("dmx.core.many")) {
            return true;
        }
        return false;
    }

    private List<String> readTextFile(long fileId) throws IOException {
        // read the file as text
        File file = files.getFile(fileId);
        // The file id is resolved to a local file through the files service before reading.
        log.info("Read text file \"" +  file.getAbsolutePath() + "\"");
        // Read with the platform's default character encoding.
        FileReader fr=new FileReader(file);
        BufferedReader br=new BufferedReader(fr);
        ArrayList<String> lines = new ArrayList<String>();
        String line=null;
        while((line=br.readLine())!=null)
        {
            // Trimming every line removes leading and trailing blanks, so a whitespace-only line
            // becomes "" and is later ignored as a key with no value.
            lines.add(line.trim());
        }
        // Closing the FileReader also releases the stream the BufferedReader wraps.
        fr.close();
        return lines;
    }

    /**
     * Builds the child topics model from the article fields, adding each optional field only when
     * set; the title is required and already validated by createEntry.
     */
    private Topic createJournalArticle (JournalArticle pub) {
        log.info("=> Journal Article \"" + pub.title + "\", " + pub.refType + ", " + pub.workType + " (" + 
                pub.pubYear + ") DOI: " + pub.doi);

        // Only title, abstract, year, DOI, database provider, ISSN and web URL are stored; journal
        // title, pages, language and work type are collected but only some appear in the log line.
        ChildTopicsModel cm = mf.newChildTopicsModel().set("dmx.biblio.title_article", pub.title);

        if (pub.pubAbstract != null) {
            cm.set("dmx.biblio.abstract", pub.pubAbstract);
        }
        if (pub.pubYear != null) {
            cm.set("dmx.datetime.year", pub.pubYear);
        }
        if (pub.doi != null) {
            cm.set("dmx.biblio.doi", pub.doi);
        }
        if (pub.db != null) {
            cm.set("dmx.biblio.database_provider", pub.db);
        }
        if (pub.issn != null) {
            cm.set("dmx.biblio.issn", pub.issn);
        }
        // Only http-style URLs become a web address child; other URLs are handled as file paths in
        // createEntry.
        if (startsWithHTTP(pub.url)) {
            cm.set("dmx.biblio.webaddress", mf.newTopicModel("dmx.biblio.webaddress",
                    mf.newChildTopicsModel().set("dmx.base.url", pub.url)));
        }

        // The year stays the raw "PY" string, e.g. "2019" or "2019/05/01/".
        return dmx.createTopic(mf.newTopicModel("dmx.biblio.journal_article", cm));
    }

    private Topic createConferencePaper(CPaper pub){
        log.info("=> Conference Paper/Proceeding \"" + pub.title + " " + pub.confName + ", (" + 
            pub.confLocation + ", " + pub.confYear + ")");
        // Conference name comes from T4, JF or T2, whichever appeared last, and location from PP
        // or CY.
        ChildTopicsModel cm = mf.newChildTopicsModel().set("dmx.biblio.title_conference_paper", pub.title);
        if (pub.abstractText != null) {
            cm.set("dmx.biblio.abstract", pub.abstractText);
        }
        if (pub.confYear != null) {
            cm.set("dmx.datetime.year", pub.confYear);
        }
        if (pub.confLocation != null) {
            cm.set("dmx.biblio.conference_location", pub.confLocation);
        }
        if (pub.confName != null) {
            cm.set("dmx.biblio.conference_name", pub.confName);
        }
        if (pub.publisher != null) {
            cm.set("dmx.biblio.publisher", pub.publisher);
        }
        if (pub.db != null) {
            cm.set("dmx.biblio.database_provider", pub.db);
        }
        if (pub.doi != null) {
            cm.set("dmx.biblio.doi", pub.doi);
        }
        // The web address is added with add rather than set, as in createBookChapter.
        if (startsWithHTTP(pub.url)) {
            cm.add("dmx.biblio.webaddress", mf.newTopicModel("dmx.biblio.webaddress",
                    mf.newChildTopicsModel().set("dmx.base.url", pub.url)));
        }
        
        return dmx.createTopic(mf.newTopicModel("dmx.biblio.conference_paper", cm));
    }

    /**
     * Stored as a monograph topic; "T2" ends up here as subtitle and "PP" or "CY" as place.
     */
    private Topic createBook (Book pub) {
        log.info("=> Book \"" + pub.title + " " + pub.subtitle + "\", " + 
                pub.year + ", (" + pub.publisher + ", " + pub.place + ")");

        ChildTopicsModel cm = mf.newChildTopicsModel().set("dmx.biblio.title_book", pub.title);

        if (pub.publisher != null) {
            cm.set("dmx.biblio.publisher", pub.publisher);
        }
        if (pub.place != null) {
            cm.set("dmx.biblio.place", pub.place);
        }
        if (pub.year != null) {
            cm.set("dmx.datetime.year", pub.year);
        }
        if (pub.db != null) {
            cm.set("dmx.biblio.database_provider", pub.db);
        }
        if (pub.issn != null) {
            cm.set("dmx.biblio.issn", pub.issn);
        }
        if (pub.subtitle != null) {
            cm.set("dmx.biblio.subtitle", pub.subtitle);
        }
        if (startsWithHTTP(pub.url)) {
            cm.set("dmx.biblio.webaddress", mf.newTopicModel("dmx.biblio.webaddress",
                    mf.newChildTopicsModel().set("dmx.base.url", pub.url)));
        }
        
        // DOI is not collected for books, so none is stored.
        return dmx.createTopic(mf.newTopicModel("dmx.biblio.monograph", cm));
    }

    /**
     * Creates a chapter topic whose book title comes from the "T2" tag of the same reference.
     */
    private Topic createBookChapter (BookChapter pub) {
        log.info("=> Book Chapter \"" + pub.title + " " + pub.bookTitle + "\", " + 
                pub.year + ", (" + pub.publisher + ", " + pub.place + ")");

        // The chapter's own title comes from TI, T1 or T4 as collected by buildBookChapter.
        ChildTopicsModel cm = mf.newChildTopicsModel().set("dmx.biblio.title_chapter", pub.title);
        
        if (pub.db != null) {
            cm.set("dmx.biblio.database_provider", pub.db);
        }
        // Lets a chapter record the containing book title without creating a separate book topic.
        if (pub.bookTitle != null) {
            cm.set("dmx.biblio.title_book", pub.bookTitle);
        }
        if (pub.doi != null) {
            cm.set("dmx.biblio.doi", pub.doi);
        }
        if (pub.publisher != null) {
            cm.set("dmx.biblio.publisher", pub.publisher);
        }
        if (pub.place != null) {
            cm.set("dmx.biblio.place", pub.place);
        }
        if (pub.year != null) {
            cm.set("dmx.datetime.year", pub.year);
        }
        if (startsWithHTTP(pub.url)) {
            cm.add("dmx.biblio.webaddress", mf.newTopicModel("dmx.biblio.webaddress",
                    mf.newChildTopicsModel().set("dmx.base.url", pub.url)));
        }
        
        return dmx.createTopic(mf.newTopicModel("dmx.biblio.book_chapter", cm));
    }
    /**
     * Creates a note topic titled after the publication's simple value and links it as child of
     * the publication.
     */
    private void createRelatedNote (Topic publication, String noteContent) {
        // An empty string means no "N1" line was seen; nothing is created then.
        if (noteContent.isEmpty()) return;
        
        // Example: for a publication showing "Graph Data" the title becomes Note on "Graph Data";
        // the text holds each N1 value wrapped in <p> tags.
        ChildTopicsModel cm = mf.newChildTopicsModel().set(
                "dmx.notes.title", "Note on \"" + publication.getSimpleValue() + "\"");
        cm.set("dmx.notes.text", noteContent);
        Topic note = dmx.createTopic(mf.newTopicModel("dmx.notes.note", cm));
        // Roles are publication as parent and note as child, the reverse of the file-import
        // association.
        dmx.createAssoc(mf.newAssocModel("dmx.core.association",
                mf.newTopicPlayerModel(publication.getId(), "dmx.core.parent"), 
                mf.newTopicPlayerModel(note.getId(), "dmx.core.child")));
    }
    /**
     * Resolves a non-http RIS link to a file topic inside the file repository and links it to the
     * publication; exceptions propagate to createEntry, which logs them.
     */
    private void createRelatedFileTopic (Topic publication, String filePath) throws Exception {
        // An empty URL value produces no file link.
        if (filePath.isEmpty()) return;
        // Paths that climb above their starting point after normalization are rejected before any
        // repository lookup.
        if (!isWithinRepository(filePath)) {
            log.warning("RIS referenced file path \"" + filePath + "\" points outside the dmx filerepo, skipping");
            return;
        }
        log.info("Checking for RIS referenced file topic at path=\"" + filePath 
                + "\" in the dmx filerepo... (pathPrefix=" + files.pathPrefix());
        // Example: with pathPrefix "P" and filePath "pdfs/a.pdf" the lookup path is
        // "P/pdfs/a.pdf".
        String transformedPath = files.pathPrefix()+"/"+filePath;
        Topic file = files.getFileTopic(transformedPath); 		
        log.info("Created file topic with \"" + transformedPath + "\" associating with biblio entry");
        // Publication is parent and file topic child, matching the note association.
        dmx.createAssoc(mf.newAssocModel("dmx.core.association", mf.newTopicPlayerModel(publication.getId(), "dmx.core.parent"),
                                                                 mf.newTopicPlayerModel(file.getId(), "dmx.core.child")));
    }

    /**
     * Normalization first collapses inner "..": "docs/../a.pdf" becomes "a.pdf" and passes, while
     * "docs/../../a.pdf" becomes "../a.pdf" and fails on the ".." element.
     */
    private boolean isWithinRepository(String filePath) {
        try {
            // Iterating a Path yields its name elements one by one, so any remaining ".." anywhere
            // in the path is found.
            for (java.nio.file.Path element : Paths.get(filePath).normalize()) {
                if (element.toString().equals("..")) {
                    return false;
                }
            }
            return true;
        } catch (InvalidPathException e) {
            // Strings the platform cannot parse as a path are treated as outside the repository.
            return false;
        }
    }

    /**
     * Normalizes keywords, removes duplicates and attaches each as a tag child in a single update
     * of the publication.
     */
    private void addKeywords(Topic publication, List<String> keywords){
        // Unlike addAuthors and addEditors, an empty list skips the update entirely.
        if (keywords.isEmpty()) return;
        //trim each keyword and filter out double entries	
        Iterator<String> iterator = keywords.iterator();
        List<String> uniqueKeywords = new ArrayList();
        while (iterator.hasNext()) {
            // Lowercasing before comparing makes "Graph" and "graph" one tag.
            String keywordValue = iterator.next().toLowerCase().trim();
            // A single KW line may hold several comma-separated keywords; e.g. "Data, Graph" plus
            // a later "graph" yield the tags "data" and "graph".
            if (keywordValue.contains(",")){
                String[] keywordValues = keywordValue.split(",");
                for (int k = 0; k < keywordValues.length; k++) {
                    String value = keywordValues[k].trim();
                    if (!uniqueKeywords.contains(value)) {
                        uniqueKeywords.add(value);
                    }
                }
            } else {
                if (!uniqueKeywords.contains(keywordValue)) {
                    uniqueKeywords.add(keywordValue);
                }
            }
        }
        // Insertion order is kept, so tags are added in the order first seen.
        Iterator<String> uniqueTags = uniqueKeywords.iterator();
        ChildTopicsModel cm = mf.newChildTopicsModel();
        while (uniqueTags.hasNext()) {
            String keywordValue = uniqueTags.next();
            cm.add("dmx.tags.tag", mf.newChildTopicsModel().set("dmx.tags.tag_name", keywordValue));
        }
        // A topic model with only the id and child values updates the existing publication instead
        // of creating a new topic.
        dmx.updateTopic(mf.newTopicModel(publication.getId(), cm));
    }

    /**
     * Turns each author string into a person child under the author composition, then updates the
     * publication once with all of them.
     */
    private void addAuthors(Topic publication, List<String> generalAuthors) {
        Iterator<String> iterator = generalAuthors.iterator();
        ChildTopicsModel cm = mf.newChildTopicsModel();
        // Composite key naming the person type together with its author role in the composition.
        String compDefURI = "dmx.contacts.person#dmx.biblio.author";
        while (iterator.hasNext()) {
            String authorName = iterator.next().trim();
            if (authorName.contains(",")){
                // The -1 limit keeps a trailing empty part, so "Smith," still gives two parts and
                // an empty first name rather than an index error.
                String[] nameParts = authorName.split(",", -1);
                //inverse order in RIS
                String firstName = nameParts[1].trim();
                // Example: "Smith, John A." gives last name "Smith" and first name "John A.".
                String lastName  = nameParts[0];
                cm.add(compDefURI, mf.newChildTopicsModel().set("dmx.contacts.person_name",
                        mf.newChildTopicsModel().set("dmx.contacts.first_name", firstName)
                                .set("dmx.contacts.last_name", lastName)
                ));
            } else {
                if (authorName.contains(" ")) {
                    // Without a comma, "John Smith" gives first "John" and last "Smith"; for "John
                    // A Smith" only the first two tokens are used, giving last name "A".
                    String[] nameParts = authorName.split(" ");
                    //assuming the followin order in RIS
                    String firstName = nameParts[0];
                    String lastName = nameParts[1];
                    cm.add(compDefURI, mf.newChildTopicsModel().set("dmx.contacts.person_name",
                            mf.newChildTopicsModel().set("dmx.contacts.first_name", firstName)
                                    .set("dmx.contacts.last_name", lastName)));
                } else {
                    // A single word such as "Consortium" is stored as last name only.
                    cm.add(compDefURI, mf.newChildTopicsModel().set("dmx.contacts.person_name", 
                            mf.newChildTopicsModel().set("dmx.contacts.last_name", authorName)
                    ));
                }
            }
        }
        // Runs even for an empty list, updating the publication with an empty child model.
        dmx.updateTopic(mf.newTopicModel(publication.getId(), cm));
    }

    /**
     * Same name parsing as addAuthors, but the persons are attached under the editor composition.
     */
    private void addEditors(Topic publication, List<String> editors) {
        Iterator<String> iterator = editors.iterator();
            ChildTopicsModel cm = mf.newChildTopicsModel();
            String compDefURI = "dmx.contacts.person#dmx.biblio.editor";
            while (iterator.hasNext()) {
                String editorName = iterator.next().trim();
                // "Doe, Jane" is split at the first comma into last name "Doe" and first name
                // "Jane".
                if (editorName.contains(",")){
                    String[] nameParts = editorName.split(",", -1);
                    //inverse order in RIS
                    String firstName = nameParts[1].trim();
                    String lastName  = nameParts[0];
                    cm.add(compDefURI, mf.newChildTopicsModel().set("dmx.contacts.person_name",
                            mf.newChildTopicsModel().set("dmx.contacts.first_name", firstName)
                                    .set("dmx.contacts.last_name", lastName)
                    ));
                } else {
                    // Space-separated names take the first token as first name and the second as
                    // last name; later tokens are not used.
                    if (editorName.contains(" ")) {
                        String[] nameParts = editorName.split(" ");
                        //assuming the followin order in RIS
                        String firstName = nameParts[0];
                        String lastName = nameParts[1];
                        cm.add(compDefURI, mf.newChildTopicsModel().set("dmx.contacts.person_name",
                                mf.newChildTopicsModel().set("dmx.contacts.first_name", firstName)
                                        .set("dmx.contacts.last_name", lastName)));
                    } else {
                        // A one-word editor name becomes a last name only.
                        cm.add(compDefURI, mf.newChildTopicsModel().set("dmx.contacts.person_name", 
                                mf.newChildTopicsModel().set("dmx.contacts.last_name", editorName)
                        ));
                    }
                }
            }
            // Single update carrying every editor of the reference.
            dmx.updateTopic(mf.newTopicModel(publication.getId(), cm));
    }

    /**
     * Copies one RIS tag into the article accumulator; later lines overwrite earlier ones for the
     * same field, except T4, which appends, and N1, which accumulates.
     */
    private void buildJournalArticle(JournalArticle article, String key, String value) {
        switch(key){
            case "M3":
                article.workType = value;
                break;
            case "TI":
                article.title = value;
                break;
            case "T1":
                article.title = value;
                break;
            case "T4":
                // Example: "TI  - Main" then "T4  - Part" gives "Main - Part"; a T4 seen before
                // any title becomes the title itself and is overwritten by a later TI or T1.
                article.title = (article.title != null) ? article.title+" - "+value : value;
                break;
            case "AB":
                article.pubAbstract = value;
                break;
            case "N2":
                article.pubAbstract = value;
                break;
            case "DO":
                article.doi = value;
                break;
            case "PY":
                article.pubYear = value;
                break;
            case "SN":
                article.issn = value;
                break;
            case "SP":
                article.startPage = value;
                break;
            case "EP":
                article.endPage = value;
                break;
            case "UR":
                article.url = value;
                break;
            case "L1":
                article.url = value;
                break;
            case "L2":
                article.url = value;
                break;
            case "LK":
                article.url = value;
                break;
            case "LA":
                article.pubLanguage = value;
                break;
            case "JO":
                article.journalTitle = value;
                break;
            case "JF":
                article.journalTitle = value;
                break;
            case "T2":
                article.journalTitle = value;
                break;
            case "N1":
                // Each N1 line is appended as a paragraph, e.g. two notes give "<p>a</p><p>b</p>".
                article.notes =article.notes +"<p>"+value+"</p>";
                break;
            case "DB":
                article.db =value;
                break;
            case "DP":
                article.db = value;
                break;
        }
    }

    /**
     * Maps the tags that describe a monograph; keys not listed leave the book unchanged.
     */
    private void buildBook(Book book, String key, String value) {
        switch(key){
            case "TI":
                book.title = value;
                break;
            case "T1":
                book.title = value;
                break;
            case "T4":
                // Same appending rule for T4 as for articles.
                book.title = (book.title != null) ? book.title+" - "+value : value;
                break;
            case "T2":
                // For books T2 is treated as a subtitle and logged after the title by createBook.
                book.subtitle = value;
                break;
            case "PY":
                book.year = value;
                break;
            case "PB":
                book.publisher = value;
                break;
            case "PP":
                book.place = value;
                break;
            case "CY":
                book.place = value;
                break;
            case "SN":
                book.issn  = value;
                break;
            case "L1":
                book.url = value;
                break;
            case "L2":
                book.url = value;
                break;
            case "N1":
                book.notes =book.notes +"<p>"+value+"</p>";
                break;
            case "UR":
                book.url = value;
                break;
            case "LK":
                book.url = value;
                break;
            case "DB":
                book.db = value;
                break;
            case "DP":
                book.db = value;
                break;
        }
    }
    
    /**
     * Maps chapter-related tags; the chapter keeps its own title and the containing book title
     * separately.
     */
    private void buildBookChapter(BookChapter chapter, String key, String value) {
        switch(key){
            case "TI":
                chapter.title = value;
                break;
            case "T1":
                chapter.title = value;
                break;
            case "T4":
                chapter.title = (chapter.title != null) ? chapter.title+" - "+value : value;
                break;
            // For chapters T2 names the containing book.
            case "T2":
                chapter.bookTitle = value;
                break;
            case "PY":
                chapter.year = value;
                break;
            case "PB":
                chapter.publisher = value;
                break;
            case "PP":
                chapter.place = value;
                break;
            case "CY":
                chapter.place = value;
                break;
            case "L1":
                chapter.url = value;
                break;
            case "L2":
                chapter.url = value;
                break;
            case "LK":
                chapter.url = value;
                break;
            case "UR":
                chapter.url = value;
                break;
            case "DB":
                chapter.db = value;
                break;
            case "DP":
                chapter.db = value;
                break;
            case "N1":
                chapter.notes =chapter.notes +"<p>"+value+"</p>";
                break;
        }
    }

    /**
     * Maps conference tags; unlike the other builders, T4 here sets the conference name instead of
     * extending the title.
     */
    private void buildConferencePaper(CPaper cpaper, String key, String value) {
        switch(key){
            case "TI":
                cpaper.title = value;
                break;
            case "T1":
                cpaper.title = value;
                break;
            case "T4":
                cpaper.confName = value;
                break;
            case "AB":
                cpaper.abstractText = value;
                break;
            case "N2":
                cpaper.abstractText = value;
                break;
            case "JF":
                cpaper.confName = value;
                break;
            // T4, JF and T2 all write confName, so the last of them in the reference wins.
            case "T2":
                cpaper.confName = value;
                break;
            case "PY":
                cpaper.confYear = value;
                break;
            case "PB":
                cpaper.publisher = value;
                break;
            case "PP":
                cpaper.confLocation = value;
                break;
            case "CY":
                cpaper.confLocation = value;
                break;
            case "DO":
                cpaper.doi = value;
                break;
            case "L1":
                cpaper.url = value;
                break;
            case "L2":
                cpaper.url = value;
                break;
            case "UR":
                cpaper.url = value;
                break;
            case "LK":
                cpaper.url = value;
                break;
            case "DB":
                cpaper.db = value;
                break;
            case "DP":
                cpaper.db = value;
                break;
            case "N1":
                cpaper.notes =cpaper.notes +"<p>"+value+"</p>";
                break;	
        }
    }


    // ---------------------------------------------------------------------------------------------- Nested Classes 

    class JournalArticle {
        public String refType;
        public String title;
        public String pubAbstract;
        public String doi;
        public String issn;
        public String url;
        public String journalTitle;
        /**
         * Starts as "" so the "<p>" appends in the builders never produce the text "null", and
         * createRelatedNote can test emptiness.
         */
        public String notes = "";

        public String workType;
        public String pubYear;
        public String startPage;
        public String endPage;
        public String pubLanguage;

        public String db;

    }

    /**
     * Mutable holder for book fields gathered from the tag lines of one reference, replaced at
     * every "ER".
     */
    class Book {
        public String refType;
        public String title;
        public String subtitle;
        public String issn;
        public String year;
        public String place;
        public String publisher;
        public String url;
        public String db;
        public String notes = "";
    }

    /**
     * Holder for chapter fields; the page fields are declared but buildBookChapter does not map SP
     * or EP into them.
     */
    class BookChapter {
        public String refType;
        public String title;
        public String bookTitle;
        public String startPage;
        public String endPage;
        public String year;
        public String place;
        public String publisher;
        public String url;
        public String doi;
        public String db;
        public String notes = "";
    }
    
    /**
     * Holder for conference paper fields; its abstract is kept in abstractText and written to the
     * same abstract child as articles.
     */
    class CPaper {
        public String refType;
        public String title;
        public String abstractText;
        public String confYear;
        public String confName;
        public String confLocation;
        public String publisher;
        public String doi;
        public String url;
        public String db;
        public String notes = "";

    }
}
