/*
 * Maps a numeric row state to a new template object that fills one kind of home list row, and each
 * call creates a fresh instance.
 */
package cn.edu.zalvedor.axx.adapter.hometemplate;

public class HomeRecyclerFactory {
    public HomeRecyclerTemplate build(int state) {
        HomeRecyclerTemplate homeRecyclerTemplate = null;
        // States 1 to 6 each pick one template. Any other value, such as 0 or 7, matches no case
        // and the method returns null, so callers must stay in that range.
        switch (state) {
            case 1:
                homeRecyclerTemplate = new HomeHeadTemplate();
                break;
            case 2:
                homeRecyclerTemplate = new CommunityTemplate();
                break;
            case 3:
                homeRecyclerTemplate = new VoteTemplate();
                break;
            case 4:
                homeRecyclerTemplate = new QuestionnaireTemplate();
                break;
            case 5:
                homeRecyclerTemplate = new ActivityTemplate();
                break;
            case 6:
                homeRecyclerTemplate = new NodataTemplate();
                break;
        }
        return homeRecyclerTemplate;
    }
}
