// Stand-in of the Pelviria platform (not the platform itself): the files service on one repository folder.
package systems.pelviria.files;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import systems.pelviria.core.Topic;
import systems.pelviria.core.service.CoreService;
import systems.pelviria.core.service.ModelFactory;

/**
 * Files live in one repository folder and are named by their repository path, such as
 * "/refs.ris". A file topic holds a file's name, repository path and size.
 */
public class FilesService {

    private static final String FILE = "dmx.files.file";
    private static final String PATH = "dmx.files.path";

    private final CoreService dmx;
    private final ModelFactory mf = new ModelFactory();
    private final File repository;

    public FilesService(CoreService dmx, File repository) {
        this.dmx = dmx;
        this.repository = repository;
    }

    /**
     * Writes the upload into the folder of repoPath and gives its file topic.
     */
    public StoredFile storeFile(UploadedFile file, String repoPath) throws IOException {
        String path = Paths.get(repoPath, file.name).toString();
        Files.write(new File(repository, path).toPath(), file.bytes);
        return new StoredFile(getFileTopic(path).getId());
    }

    public File getFile(long fileTopicId) {
        return new File(repository, (String) dmx.getTopic(fileTopicId).children.values.get(PATH));
    }

    /**
     * The file topic of a file in the repository, created on first use.
     */
    public Topic getFileTopic(String repoPath) {
        File file = new File(repository, repoPath);
        if (!file.isFile()) {
            throw new RuntimeException("Getting the file topic of \"" + repoPath + "\" failed",
                new FileNotFoundException("\"" + repoPath + "\" is not a file in the repository"));
        }
        for (Topic topic : dmx.getTopicsByType(FILE)) {
            if (repoPath.equals(topic.children.values.get(PATH))) {
                return topic;
            }
        }
        return dmx.createTopic(mf.newTopicModel(FILE, mf.newChildTopicsModel()
            .set("dmx.files.file_name", file.getName())
            .set(PATH, repoPath)
            .set("dmx.files.size", file.length())));
    }

    /**
     * "": one repository for all.
     */
    public String pathPrefix() {
        return "";
    }
}
